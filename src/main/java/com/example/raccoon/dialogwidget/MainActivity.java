/*
 * Main screen of the widget app. onCreate inflates the layout, and initViews then runs three steps
 * in order: the storage-permission request, toolbar and tab-pager setup, and BP.init. Tab setup
 * picks the start page from the "ss" extra and shows an update dialog until its neutral button
 * sets the appVersion preference. It also starts DialogWidgetOne when ServiceChecker says it is
 * not running. Every toolbar menu item opens SetActivity, and a granted permission result repeats
 * the check.
 */
package com.example.raccoon.dialogwidget;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import c.b.BP;

import com.example.raccoon.dialogwidget.adapter.TabPagerAdapter;
import com.example.raccoon.dialogwidget.activity.SetActivity;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.util.ServiceChecker;
import com.example.raccoon.dialogwidget.service.DialogWidgetOne;

public class MainActivity extends AppCompatActivity {

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * requestPermissions returns at once, so the dialog, the service start and pay init proceed
     * without waiting for the user's permission answer.
     */
    private void initViews() {
        checkStoragePermission();
        setupToolbarAndTabs();
        initPay();
    }

    private void setupToolbarAndTabs() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("会话微件");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Every item opens SetActivity regardless of its id.
        toolbar.setOnMenuItemClickListener(menuItemListener);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        Intent intent = getIntent();
        // The "ss" extra is the start tab index; when it is absent it defaults to 0 (the first
        // tab), and ss=2 opens the third tab.
        int pagerNumber = intent.getIntExtra("ss", 0);
        viewPager.setCurrentItem(pagerNumber);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        /**
         * 如果检测为更新过的新版本,则弹出提示框,提示新版本新增功能
         */
        boolean isAppVersion = Preferences.getPrefs().getBoolean(AppConstants.appVersion, false);
        // The flag defaults to false, so the dialog appears on every launch until "已阅" is pressed;
        // the other two buttons leave it unset.
        if (!isAppVersion) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("更新内容")
                    .setMessage(Html.fromHtml("• 添加天气源选择,支持<font color='red'>小地区</font>天气<br></br><br></br>• 调整优化界面布局<br></br><br></br>• 修复已知bug<br></br><br></br>• 预告:<font color='red'>暂停添加新微件的计划</font>" +
                            ".将对APP结构进行重新改造,简化操作.微件支持多开,同类型的多个微件,支持独立设置等,敬请期待...<br></br><br></br>" +
                            "• 喜欢我的App的话,可以给我<font color='red'>评5分</font>或<font color='red'>捐赠</font>,这是对我<font color='red'>最大的支持</font>" +
                            ".๑乛◡乛๑"))
                    .setPositiveButton("去捐赠", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(MainActivity.this, SetActivity.class));
                        }
                    })
                    .setNegativeButton("去评论", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.example.raccoon.dialogwidget"));
                            intent.setPackage("com.coolapk.market");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "未安装酷安市场...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNeutralButton("已阅", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sets the flag read above and then commits it through Preferences.
                            Preferences.getEditor().putBoolean(AppConstants.appVersion, true);
                            Preferences.commit();
                        }
                    }).show();
        }
        /**
         * 启动后台,当服务未启动时
         */
        if (!ServiceChecker.isServiceRunning(MainActivity.this, DialogWidgetOne.class.getName())) {
            startService(new Intent(MainActivity.this, DialogWidgetOne.class));
        }
    }

    /**
     * 初始化pay模块
     */
    private void initPay() {
        String YOUR_APPLICATION_ID = "YOUR_BMOB_APP_KEY";
        // Called here on the main thread, so the library load runs inline; an empty key or a
        // failed class check would throw out of onCreate.
        BP.init(YOUR_APPLICATION_ID);
    }

    private void checkStoragePermission() {
        // The result is ignored; returning early has no effect because nothing follows.
        if (!requestStoragePermission()) return;
    }

    /**
     * 检测写入SD权限
     */
    private boolean requestStoragePermission() {
        // android 6.0 读写内存卡权限申请
        int requestCode = 0;
        // Below API 23 storage permission is granted at install, so the method returns true
        // without prompting.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request with code 0; no rationale UI is shown.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
                // Returns false whenever permission is still missing, while the request is
                // pending.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        // The menu item is handled by menuItemListener on the toolbar rather than by
        // onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            startActivity(new Intent(MainActivity.this, SetActivity.class));
            return false;
        }
    };

    /**
     * 检测权限申请的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 0 with a single granted result reruns the check, which then returns true and
        // does nothing more; a denial is ignored.
        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
