/*
 * Draws a widget of two chat bubbles: the left shows a saved caption, the right the number of days
 * since a saved end date. Every broadcast to onReceive and every onUpdate runs updateWidget, which
 * reads all settings from Preferences, builds one RemoteViews and pushes it to every instance of
 * this provider. Tapping the right avatar broadcasts back to this class, so the count is
 * recomputed with the current date.
 */
package com.example.raccoon.dialogwidget.appwidget.timewidget.widget;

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

import java.util.Calendar;
import java.util.Date;

/*
    时光
 */
public class CountTimeAppWidget extends AppWidgetProvider {
    /**
     * Counts whole calendar days from smdate to bdate by moving both to local midnight before
     * subtracting, so the result is negative when bdate is earlier; 1 March 18:00 to 3 March 06:00
     * gives 2, not 1.
     */
    public static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(bdate);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        long diff = cal2.getTime().getTime() - cal.getTime().getTime();
        // Rounded, so a 23- or 25-hour day across a daylight-saving change still counts as one.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_count);
        CharSequence widgetText = Preferences.getPrefs().getString(AppConstants.countLeftStrKey, "");
        views.setTextViewText(R.id.left_tv, widgetText);

        Calendar calendar = Calendar.getInstance();
        // Local midnight of the current day: the deprecated Date constructor takes years since
        // 1900 and a zero-based month, matching what Calendar returns.
        Date today = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // With no saved end date the default is today, so the count is 0.
        int dayCount = daysBetween(today, new Date(Preferences.getPrefs().getLong(AppConstants.countEndDateKey, today.getTime())));
        // The sign is flipped so a past end date reads as elapsed days: an end date three days
        // back gives daysBetween of -3 and shows 3. The saved pattern must accept one integer
        // argument.
        views.setTextViewText(R.id.right_tv, String.format(Preferences.getPrefs().getString(AppConstants.countFlagKey,"%d"),-dayCount));
        views.setTextViewTextSize(R.id.left_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt(AppConstants.countSizeKey, 16));
        views.setTextViewTextSize(R.id.right_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt(AppConstants.countSizeKey, 16));
        // parseColor throws IllegalArgumentException on a malformed string, so saved colours must
        // be in a form such as #ffffff.
        views.setTextColor(R.id.left_tv, Color.parseColor(Preferences.getPrefs().getString(AppConstants.countLeftStrColorKey,"#ffffff")));
        views.setTextColor(R.id.right_tv, Color.parseColor(Preferences.getPrefs().getString(AppConstants.countRightStrColorKey,"#ffffff")));
        // One saved index per side picks both the bubble background and the tail at the same
        // position, so it must lie within both arrays; left defaults to 0, right to 1.
        views.setInt(R.id.left_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.countLeftBubbleColorKey, 0)]);
        views.setInt(R.id.right_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.countRightBubbleColorKey, 1)]);
        views.setImageViewResource(R.id.left_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.countLeftBubbleColorKey, 0)]);
        views.setImageViewResource(R.id.right_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.countRightBubbleColorKey, 1)]);
        // When HEAD_CLICK is true or unset, tapping the left avatar opens MainActivity; otherwise
        // its click handler is set to null.
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK",true)) {
            Intent leftIntent = new Intent(context, MainActivity.class);
            PendingIntent leftPendingIntent = PendingIntent.getActivity(context, 0, leftIntent, 0);
            views.setOnClickPendingIntent(R.id.left_img, leftPendingIntent);
        }else {
            views.setOnClickPendingIntent(R.id.left_img, null);
        }
        // Explicit broadcast with no action: onReceive redraws on it, and the base class finds no
        // widget action to dispatch.
        Intent rightIntent = new Intent(context, CountTimeAppWidget.class);
        PendingIntent rightPendingIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);
        views.setOnClickPendingIntent(R.id.right_img, rightPendingIntent);
        // A saved picture file replaces the avatar; without one, the launcher icon is shown.
        if (BitmapUtils.fileExists(AppConstants.countLeftImgPath)) {
            views.setImageViewBitmap(R.id.left_img, BitmapFactory.decodeFile(AppConstants.countLeftImgPath));
        } else {
            views.setImageViewResource(R.id.left_img, R.mipmap.ic_launcher);
        }

        if (BitmapUtils.fileExists(AppConstants.countRightImgPath)) {
            views.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeFile(AppConstants.countRightImgPath));
        } else {
            views.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        }
        // Updating by ComponentName gives every placed copy of this widget the same views.
        ComponentName componentName = new ComponentName(context, CountTimeAppWidget.class);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Redraws before calling super, so any broadcast refreshes the widget; for a standard update
     * broadcast super then calls onUpdate, which draws again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CountTimeAppWidget", "onReceive: -----CountTimeAppWidget");
        int updateAppWidgetIds = intent.getIntExtra("update_widget", 0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("CountTimeAppWidget", "onUpdate: -----");
        updateWidget(context, appWidgetManager);
    }
}
