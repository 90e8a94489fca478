/*
 * Renders the right-hand single speech-bubble widget from shared preferences, reading the
 * single_right_* keys and the right bubble index. refreshWidget rebuilds the whole RemoteViews on
 * each call and applies it to all instances of this provider. onReceive refreshes on every
 * broadcast before super dispatches. An update broadcast therefore refreshes twice: once in
 * onReceive and once from onUpdate.
 */
package com.example.raccoon.dialogwidget.appwidget.singlewidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.example.raccoon.dialogwidget.MainActivity;
import com.example.raccoon.dialogwidget.R;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapUtils;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;

/**
 * Implementation of App Widget functionality.
 */
public class RightAppWidget extends AppWidgetProvider {

    private void refreshWidget(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_right_single_main);
        remoteViews.setTextViewText(R.id.right_tv, Preferences.getPrefs().getString("single_right_str", ""));
        // The size is in scaled pixels, and 16 applies when no size is stored.
        remoteViews.setTextViewTextSize(R.id.right_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt("single_right_size", 16));
        // An unparseable stored colour makes parseColor throw, which ends the refresh before
        // anything is pushed.
        remoteViews.setTextColor(R.id.right_tv, Color.parseColor(
                Preferences.getPrefs().getString("single_right_color", "#ffffff")));
        // The background and the tail both read the same index so their colours match. The stored
        // value, or the default 1, must lie within both resource arrays.
        remoteViews.setInt(R.id.right_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.singleRightBubbleBgColorKey, 1)]);
        remoteViews.setImageViewResource(R.id.right_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.singleRightBubbleBgColorKey, 1)]);
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK", true)) {
            Intent headClickIntent = new Intent(context, MainActivity.class);
            // When HEAD_CLICK is on or unset, tapping the avatar launches MainActivity.
            PendingIntent headClickPendingIntent = PendingIntent.getActivity(context, 0, headClickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.right_img, headClickPendingIntent);
        } else {
            // A null intent clears the tap action that an earlier refresh may have installed.
            remoteViews.setOnClickPendingIntent(R.id.right_img, null);
        }
        //更新右边的头像
        if (BitmapUtils.fileExists(AppConstants.singleRightImgPath))
            remoteViews.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeFile(AppConstants.singleRightImgPath));
        else
            remoteViews.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        // The component name targets every instance at once, so all right widgets show identical
        // content.
        ComponentName componentName = new ComponentName(context, RightAppWidget.class);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("RightAppWidget", "onUpdate: -----");
        // Here onUpdate also redraws, in addition to the refresh already done in onReceive.
        refreshWidget(context, appWidgetManager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("RightAppWidget", "onReceive: ----- 右单句");
        intent.getIntExtra("update_widget", 0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // This redraws for any broadcast the provider receives, not only update requests.
        refreshWidget(context, appWidgetManager);
        super.onReceive(context, intent);
    }
}
