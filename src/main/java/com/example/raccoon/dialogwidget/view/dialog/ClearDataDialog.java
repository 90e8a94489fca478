/*
 * Asks before wiping app data. One choice clears the preferences and the files directly inside
 * AppConstants.appDir, another deletes only those files, and both then kill the app's own process.
 */
package com.example.raccoon.dialogwidget.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;

import java.io.File;

/**
 * 清除数据
 */
public class ClearDataDialog extends AlertDialog.Builder {

    public ClearDataDialog(Context context) {
        super(context);
    }

    public void showDialog(){

        setTitle("提示");
        setMessage("是否清除程序的所有数据?");
        // Not cancelable, so back or an outside tap cannot dismiss it; only the three buttons
        // close it.
        setCancelable(false);
        setNeutralButton("取消", null);
        setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Preferences.getEditor().clear();
                Preferences.commit();
                deleteFilesIn(AppConstants.appDir);
                // The process exits at once, so nothing after this line or in the dialog runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        setNegativeButton("只清除头像", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteFilesIn(AppConstants.appDir);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        show();
    }

    private void deleteFilesIn(String path) {
        File file = new File(path);

        File[] filesInFolder = file.listFiles();
        // listFiles() returns null when the folder does not exist
        if (filesInFolder == null)
            return;

        // Only plain files at the top level are removed; subfolders and their contents stay, and a
        // failed delete is ignored.
        for (File thisFile : filesInFolder)
            if (thisFile.isFile())
                thisFile.delete();
    }
}
