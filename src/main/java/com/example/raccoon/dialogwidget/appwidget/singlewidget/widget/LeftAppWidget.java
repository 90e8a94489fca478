/*
 * Renders a single speech-bubble widget from shared preferences. refreshWidget builds one
 * RemoteViews from the stored text, size, colour, bubble style, avatar image and head-click
 * setting, then pushes it to every placed instance of this provider. Every broadcast reaching
 * onReceive runs that refresh before the base class dispatches to the lifecycle callbacks, and
 * those overrides only log. No state is kept in the class; each refresh rereads every preference.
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
public class LeftAppWidget extends AppWidgetProvider {

    private void refreshWidget(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_left_single_main);
        remoteViews.setTextViewText(R.id.left_tv, Preferences.getPrefs().getString("single_left_str", ""));
        // The size is in scaled pixels, so the default of 16 follows the user's font scale.
        remoteViews.setTextViewTextSize(R.id.left_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt("single_left_size", 16));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be in a form such as "#ffffff" or "#80ffffff".
        remoteViews.setTextColor(R.id.left_tv, Color.parseColor(
                Preferences.getPrefs().getString("single_left_color", "#ffffff")));
        // One stored index selects both the bubble background and the matching tail, keeping them
        // in step. With no saved value index 1 is used, and any stored value must be a valid index
        // into both arrays.
        remoteViews.setInt(R.id.left_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.singleLeftBubbleBgColorKey, 1)]);
        remoteViews.setImageViewResource(R.id.left_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.singleLeftBubbleBgColorKey, 1)]);
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK", true)) {
            Intent headClickIntent = new Intent(context, MainActivity.class);
            PendingIntent headClickPendingIntent = PendingIntent.getActivity(context, 0, headClickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.left_img, headClickPendingIntent);
        } else {
            // Passing null drops any click action left by an earlier refresh, because each update
            // replaces the whole view description.
            remoteViews.setOnClickPendingIntent(R.id.left_img, null);
        }
        //更新左边的头像
        if (BitmapUtils.fileExists(AppConstants.singleLeftImgPath))
            remoteViews.setImageViewBitmap(R.id.left_img, BitmapFactory.decodeFile(AppConstants.singleLeftImgPath));
        else
            remoteViews.setImageViewResource(R.id.left_img, R.mipmap.ic_launcher);
        // Addressing the provider's ComponentName rather than widget ids gives every placed
        // instance the same views.
        ComponentName componentName = new ComponentName(context, LeftAppWidget.class);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * An update broadcast has already been redrawn in onReceive before super dispatches here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("LeftAppWidget", "onUpdate: -----");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("LeftAppWidget", "onReceive: ----- 左单句");
        intent.getIntExtra("update_widget", 0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        refreshWidget(context, appWidgetManager);
        // The refresh runs before super.onReceive, so enable, delete and restore broadcasts also
        // redraw all instances.
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Log.i("LeftAppWidget", "onRestored: ");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("LeftAppWidget", "onEnabled: ");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i("LeftAppWidget", "onDisabled: ");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("LeftAppWidget", "onDeleted: ");
    }

}
