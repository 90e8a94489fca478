/*
 * Lazily holds one private "config" SharedPreferences and one shared Editor for the whole process;
 * edits made through getEditor pile up until commit writes them synchronously, and Apps.appContext
 * must be set before first use.
 */
package com.example.raccoon.dialogwidget.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.raccoon.dialogwidget.Apps;

/**
 * 单例模式SP
 */
public class Preferences {
    // 配置文件
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = Apps.appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    /**
     * Creating the editor here lets commit be called before any edit, in which case it writes
     * nothing.
     */
    public static void commit() {
        if (editor == null) {
            editor = getPrefs().edit();
        }

        editor.commit();
    }
}
