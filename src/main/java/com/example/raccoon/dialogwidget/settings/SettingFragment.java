/*
 * Settings screen built from a preference XML that shows and stores the weather refresh rate, the
 * weather source and a header-click switch in the app's own Preferences store, and wires entries
 * for clearing data, donating and rating the app. A donation runs through startPayment, which
 * checks the chosen payment app with openAppOrStore and may first install a bundled plugin APK
 * through the storage-permission path. It then shows a shared progress dialog and calls BP.pay,
 * whose callbacks update or close that dialog. Request code 101 links
 * ensureStoragePermissionThenInstall to onRequestPermissionsResult, which resumes the install.
 */
package com.example.raccoon.dialogwidget.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import c.b.BP;
import c.b.PListener;

import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.view.dialog.ClearDataDialog;
import com.example.raccoon.dialogwidget.view.dialog.DonateDialog;
import com.example.raccoon.dialogwidget.view.dialog.WeChatDonateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SettingFragment extends PreferenceFragment {

    /**
     * Raw text entered in the donate dialog; setAmount stores it before startPayment runs, and it
     * is read only through parseAmount.
     */
    private String amount;

    /**
     * Returns true only when pkg is installed. Otherwise it opens the store page for pkg, or
     * fallbackUrl in a browser if no store handles it, and returns false in both cases so the
     * caller stops.
     */
    private boolean openAppOrStore(String pkg, String fallbackUrl) {
        boolean installed = false;
        try {
            getActivity().getPackageManager().getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // 先尝试市场
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + pkg));
                startActivity(i);
                // Returning here skips the browser fallback once a store activity has accepted the
                // intent.
                return false;
            } catch (Exception ignored) {}
            // 再尝试浏览器
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(fallbackUrl));
                startActivity(i);
            } catch (Exception ex) {
                // Reached only when neither a store nor a browser can handle ACTION_VIEW.
                Toast.makeText(getActivity(), "您的手机上没有没有应用市场也没有浏览器，我也是醉了，你去想办法安装支付宝/微信吧", Toast.LENGTH_SHORT).show();
            }
        }
        return installed;
    }

    /**
     * With the permission already granted, the copy runs at once. Otherwise it resumes in
     * onRequestPermissionsResult under request code 101, which always installs "bp.db", the name
     * both callers pass.
     */
    private void ensureStoragePermissionThenInstall(String fileName) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        } else {
            downloadAndInstallApk(fileName);
        }
    }

    /**
     * Falls back to 0.02 when the text is not a number: "abc" gives 0.02, while "5" gives 5.0.
     */
    double parseAmount() {
        double d = 0.02;
        try {
            d = Double.parseDouble(amount);
        } catch (NumberFormatException ignored) {
        }
        return d;
    }

    public void setAmount(String text) {
        this.amount = text;
    }

    /**
     * Order matters: the app check, then the plugin version check when isAlipay is false, then the
     * progress dialog, the explicit activity launch and finally BP.pay. Every early return happens
     * before showProgress, so no progress dialog is left open.
     */
    void startPayment(boolean isAlipay) {
        if (isAlipay) {
            boolean alipayInstalled = openAppOrStore("com.eg.android.AlipayGphone", "https://www.alipay.com");
            if (!alipayInstalled) {
                Toast.makeText(getActivity(), "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            boolean wxInstalled = openAppOrStore("com.tencent.mm", "http://weixin.qq.com");
            if (!wxInstalled) {
                Toast.makeText(getActivity(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            // The plugin version is checked only when isAlipay is false. An outdated plugin is
            // replaced from the bundled asset and the payment is abandoned, so the user must start
            // it again.
            if (!BP.isAppUpToDate(getActivity(), "cn.bmob.knowledge", 8)) {
                Toast.makeText(getActivity(), "监测到本机的支付插件不是最新版,最好进行更新,请先更新插件(无流量消耗)", Toast.LENGTH_SHORT).show();
                ensureStoragePermissionThenInstall("bp.db");
                return;
            }
        }
        // The message includes the library's SDK version from BP.getPaySdkVersion.
        String s = "正在获取订单...\nSDK版本号:" + BP.getPaySdkVersion();
        showProgress(s);
        try {
            // Launches a fixed component in another package; any failure, such as that package
            // being absent, is printed and ignored so the payment call still runs.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.bmob.app.sport",
                    "com.bmob.app.sport.wxapi.BmobActivity");
            i.setComponent(cn);
            startActivity(i);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Empty strings go in the first two arguments, the amount comes from parseAmount and the
        // flag selects the channel. Every final callback (unknow, succeed, fail) closes the
        // progress dialog.
        BP.pay("", "", parseAmount(), isAlipay, new PListener() {
            @Override
            public void unknow() {
                Toast.makeText(getActivity(), "支付结果未知,请稍后手动查询", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void succeed() {
                Toast.makeText(getActivity(), "支付成功!", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void orderId(String orderid) {
                // Reuses the dialog that is already showing and only swaps its message, because
                // showProgress creates the dialog once.
                showProgress("获取订单成功!请等待跳转到支付页面~");
            }

            @Override
            public void fail(int code, String reason) {
                // code:错误码
                if (code == -3) {
                    // Code -3 triggers the same bundled plugin install as the outdated-plugin
                    // path; every other code is reported as an interruption.
                    Toast.makeText(getActivity(), "监测到你尚未安装支付插件,无法进行支付,请先安装插件(已打包在本地,无流量消耗),安装结束后重新支付",
                            Toast.LENGTH_SHORT).show();
                    ensureStoragePermissionThenInstall("bp.db");
                } else {
                    Toast.makeText(getActivity(), "支付中断!", Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
            }

        });
    }

    /**
     * Shared by showProgress and dismissProgress. It is created on the first show and reused for
     * every later message, so at most one dialog exists per fragment.
     */
    ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog exists or none is showing; exceptions from dismiss are
     * swallowed.
     */
    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
    }

    /**
     * The dialog is cancelable, so the user can close it with back. Any exception while creating
     * or showing it is swallowed, so the payment flow continues.
     */
    void showProgress(String string) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(true);
            }
            progressDialog.setMessage(string);
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    void downloadAndInstallApk(String sourceName) {
        try {
            InputStream myInput = getActivity().getAssets().open(sourceName);
            File outFile = new File(Environment.getExternalStorageDirectory()
                    + File.separator + sourceName + ".apk");
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
            FileOutputStream myOutput = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the 1 KB copy loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myInput.close();
            Intent ins = new Intent();
            ins.setAction(Intent.ACTION_VIEW);
            ins.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type routes this view intent to the package installer.
            ins.setDataAndType(Uri.parse("file://" + outFile),
                    "application/vnd.android.package-archive");
            startActivity(ins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in this XML, and the casts assume the preference
        // types it declares.
        addPreferencesFromResource(R.xml.preferences_setting);

        final ListPreference weatherUpdatePref = (ListPreference) getPreferenceManager().findPreference("weather_update");
        weatherUpdatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The new value is mapped to its position in the entries. Returning false keeps
                // the framework from saving it, so the index and the parsed integer go to the
                // Preferences store instead: a value "30" at position 2 stores 2 and 30. The value
                // must parse as an integer.
                int index = weatherUpdatePref.findIndexOfValue(((String) o));
                weatherUpdatePref.setSummary(String.format("更新频率: %s ", weatherUpdatePref.getEntries()[index]));
                Preferences.getEditor().putInt("WEATHER_TIME_INDEX", index);
                Preferences.getEditor().putInt("WEATHER_TIME", Integer.parseInt(o.toString()));
                Preferences.commit();
                return false;
            }
        });

        // The startup summary comes from the stored index, 0 when nothing was saved, not from the
        // preference's own value.
        int time = Preferences.getPrefs().getInt("WEATHER_TIME_INDEX", 0);
        weatherUpdatePref.setSummary(String.format("更新频率: %s ", weatherUpdatePref.getEntries()[time]));

        final ListPreference weatherSource= (ListPreference) getPreferenceManager().findPreference("weather_source");
        weatherSource.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Only the index is stored for the source, under WEATHER_SOURCE, and it is read
                // back below for the startup summary.
                int index = weatherSource.findIndexOfValue(((String) o));
                weatherSource.setSummary(String.format("当前天气源: %s \n尽量使用知心天气,该源稳定.", weatherSource.getEntries()[index]));
                Preferences.getEditor().putInt("WEATHER_SOURCE", index);
                Preferences.commit();
                return false;
            }
        });
        int id = Preferences.getPrefs().getInt("WEATHER_SOURCE", 0);
        weatherSource.setSummary(String.format("当前天气源: %s \n尽量使用知心天气,该源稳定.", weatherSource.getEntries()[id]));

        final CheckBoxPreference headClickPref = (CheckBoxPreference) getPreferenceManager().findPreference("head_click");
        // The checkbox state is loaded from the Preferences store and defaults to checked.
        headClickPref.setChecked(Preferences.getPrefs().getBoolean("HEAD_CLICK", true));
        headClickPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                Log.i("SettingFragment", "onPreferenceChange: "+o.toString());
                // The new value arrives as a Boolean. Because the listener returns false, the box
                // has to be set by hand here.
                boolean checked = Boolean.valueOf(o.toString());
                headClickPref.setChecked(checked);
                Preferences.getEditor().putBoolean("HEAD_CLICK", checked);
                Preferences.commit();
                // Eight broadcasts go out, one per update action, so any receiver registered for
                // one of them can apply the new setting.
                Intent intent = new Intent("com.raccoon.dialog.update.dialog_action");
                getActivity().sendBroadcast(intent);
                Intent intent2 = new Intent("com.raccoon.dialog.update.weather_action");
                getActivity().sendBroadcast(intent2);
                Intent intent3 = new Intent("com.raccoon.dialog.update.time_action");
                getActivity().sendBroadcast(intent3);
                Intent intent4 = new Intent("com.raccoon.dialog.update.count_time_action");
                getActivity().sendBroadcast(intent4);
                Intent intent5 = new Intent("com.raccoon.dialog.update.single_left_action");
                getActivity().sendBroadcast(intent5);
                Intent intent6 = new Intent("com.raccoon.dialog.update.single_right_action");
                getActivity().sendBroadcast(intent6);
                Intent intent7 = new Intent("com.raccoon.dialog.update.weather_single_left_action");
                getActivity().sendBroadcast(intent7);
                Intent intent8 = new Intent("com.raccoon.dialog.update.weather_single_right_action");
                getActivity().sendBroadcast(intent8);
                return false;
            }
        });

        getPreferenceManager().findPreference("clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new ClearDataDialog(getActivity()).showDialog();
                return false;
            }
        });

        getPreferenceManager().findPreference("play").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DonateDialog donateDialog = new DonateDialog(getActivity());
                donateDialog.showDialog();
                // The listener is attached after showDialog. On submit the text is stored first,
                // because startPayment reads it through parseAmount.
                donateDialog.setListener(new DonateDialog.Callback() {
                    @Override
                    public void onSubmit(String text, boolean isAlipay) {
                        setAmount(text);
                        Log.i("SettingFragment", "play: "+isAlipay);
                        // Both branches pass the flag unchanged to startPayment.
                        if (isAlipay) {
                            startPayment(isAlipay);
                         } else {
                            startPayment(isAlipay);
                        }
                    }
                });

                return false;
            }
        });
        getPreferenceManager().findPreference("wx_play").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new WeChatDonateDialog(getActivity()).showDialog();
                return false;
            }
        });
        getPreferenceManager().findPreference("ku_score").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent is pinned to one store app's package. Without that app, startActivity
                // throws and the toast is shown instead.
                intent.setData(Uri.parse("market://details?id=com.example.raccoon.dialogwidget"));
                intent.setPackage("com.coolapk.market");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"未安装酷安市场...",Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty arrays
        if (requestCode == 101 && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is checked, since the request asked for a single permission. A
            // grant resumes the "bp.db" install; a denial shows a toast and nothing is copied.
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadAndInstallApk("bp.db");
                } else {
                    Toast.makeText(getActivity(), "您拒绝了权限，这样无法安装支付插件", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
