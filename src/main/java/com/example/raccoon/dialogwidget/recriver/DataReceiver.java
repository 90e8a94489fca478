/*
 * Refreshes the two time widgets whenever any broadcast arrives; DialogWidgetTwo registers it for
 * the date-change action, so the clock and countdown widgets redraw when the day rolls over.
 */
package com.example.raccoon.dialogwidget.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;

public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //更新时间类widget
        if (Preferences.getPrefs().getBoolean(AppConstants.timeEnabledKey, false)) {
            // Each widget gets an explicit intent with no action, sent only when its enabled flag
            // is true; a missing flag counts as false, so nothing is sent before setup.
            context.sendBroadcast(new Intent(context, TimeAppWidget.class));
        }
        if (Preferences.getPrefs().getBoolean(AppConstants.countEnabledKey, false)) {
            context.sendBroadcast(new Intent(context, CountTimeAppWidget.class));
        }
        Log.i("DataReceiver", "onReceive: -----------");
    }
}
