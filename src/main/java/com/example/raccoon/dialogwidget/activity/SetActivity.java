/*
 * Settings screen: sets up its toolbar, makes sure the app directory exists, copies the bundled
 * wx.png asset to AppConstants.wxImgPath, registers that path with the media store, then shows a
 * SettingFragment. The copy and the media insert run on every creation of the activity.
 */
package com.example.raccoon.dialogwidget.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.settings.SettingFragment;
import com.example.raccoon.dialogwidget.util.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);

        File appDir = new File(AppConstants.appDir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        //将 wx.png 从 assets 复制到应用目录，并加入媒体库
        try {
            InputStream is = getAssets().open("wx.png");
            File wxImg = new File(AppConstants.wxImgPath);
            // Any existing file is deleted and recreated so the copy starts from an empty file; an
            // exception anywhere in this block is printed and skipped.
            if (wxImg.exists()) {
                wxImg.delete();
            }
            wxImg.createNewFile();

            FileOutputStream os = new FileOutputStream(wxImg);
            byte[] bytes = new byte[1024];
            int i;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((i = is.read(bytes)) > 0) {
                os.write(bytes, 0, i);
            }

            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, AppConstants.wxImgPath);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wx.png");
        // Runs even when the copy above failed.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        SettingFragment settingFragment = new SettingFragment();
        // replace swaps whatever fragment sits in R.id.layout for the new SettingFragment.
        this.getFragmentManager().beginTransaction().replace(R.id.layout, settingFragment).commit();

    }


}
