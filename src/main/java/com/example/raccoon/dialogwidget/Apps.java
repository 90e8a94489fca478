/*
 * Stores the application context in the static appContext when onCreate runs, so code without an
 * Activity can reach it.
 */
package com.example.raccoon.dialogwidget;

import android.app.Application;
import android.content.Context;

public class Apps extends Application {
    /**
     * Null until this Application's onCreate has run.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
