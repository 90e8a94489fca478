/*
 * Renders a two-bubble widget whose left bubble holds a saved caption and whose right bubble
 * counts the days left until a saved end date. onReceive and onUpdate both call updateWidget,
 * which reads every setting from Preferences, assembles a RemoteViews and applies it to all
 * instances of this provider at once. The right avatar's tap sends a broadcast back here, so the
 * widget redraws and the count follows the current day.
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

public class TimeAppWidget extends AppWidgetProvider {
    /**
     * Strips the time of day from both dates, then divides the millisecond difference by one day;
     * 5 May 23:00 to 6 May 01:00 counts as 1 because only the dates matter.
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
        Log.i("TimeAppWidget", "updateWidget: -------");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_time);

        CharSequence widgetText = Preferences.getPrefs().getString(AppConstants.timeLeftStrKey, "");
        views.setTextViewText(R.id.left_tv, widgetText);
        Calendar calendar = Calendar.getInstance();
        // Today's local midnight, built from Calendar fields; the Date constructor wants years
        // since 1900 and months counted from 0.
        Date today = new Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // A missing end date falls back to today, which makes the count 0.
        int dayCount = daysBetween(today, new Date(Preferences.getPrefs().getLong(AppConstants.timeEndDateKey, today.getTime())));
        // The count is shown unflipped, so a future end date gives a positive number of days left:
        // today the 10th and end date the 15th show 5, and a passed end date turns negative. The
        // saved pattern needs exactly one integer slot; the default %d prints the bare number.
        views.setTextViewText(R.id.right_tv, String.format(Preferences.getPrefs().getString(AppConstants.timeFlagKey, "%d"), dayCount));
        views.setTextViewTextSize(R.id.left_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt(AppConstants.timeSizeKey, 16));
        views.setTextViewTextSize(R.id.right_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt(AppConstants.timeSizeKey, 16));
        // Color.parseColor rejects malformed strings with IllegalArgumentException, so stored
        // colours must be valid, such as #ffffff.
        views.setTextColor(R.id.left_tv, Color.parseColor(Preferences.getPrefs().getString(AppConstants.timeLeftStrColorKey, "#ffffff")));
        views.setTextColor(R.id.right_tv, Color.parseColor(Preferences.getPrefs().getString(AppConstants.timeRightStrColorKey, "#ffffff")));
        // The same stored index chooses the bubble background here and the tail below, keeping
        // them matched; it has to be a valid position in both arrays, with defaults 0 on the left
        // and 1 on the right.
        views.setInt(R.id.left_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.timeLeftBubbleColorKey, 0)]);
        views.setInt(R.id.right_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.timeRightBubbleColorKey, 1)]);
        views.setImageViewResource(R.id.left_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.timeLeftBubbleColorKey, 0)]);
        views.setImageViewResource(R.id.right_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.timeRightBubbleColorKey, 1)]);
        // HEAD_CLICK defaults to true, letting the left avatar launch MainActivity; when false,
        // the handler is cleared with null.
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK", true)) {
            Intent leftIntent = new Intent(context, MainActivity.class);
            PendingIntent leftPendingIntent = PendingIntent.getActivity(context, 0, leftIntent, 0);
            views.setOnClickPendingIntent(R.id.left_img, leftPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.left_img, null);
        }

        // Broadcast aimed at this provider with no action; onReceive rebuilds the views, and super
        // dispatches nothing further for it.
        Intent rightIntent = new Intent(context, TimeAppWidget.class);
        PendingIntent rightPendingIntent = PendingIntent.getBroadcast(context, 0, rightIntent, 0);
        views.setOnClickPendingIntent(R.id.right_img, rightPendingIntent);
        //加载头像
        if (BitmapUtils.fileExists(AppConstants.timeLeftImgPath)) {
            // Uses the stored image when its file exists, otherwise the launcher icon.
            views.setImageViewBitmap(R.id.left_img, BitmapFactory.decodeFile(AppConstants.timeLeftImgPath));
        } else {
            views.setImageViewResource(R.id.left_img, R.mipmap.ic_launcher);
        }

        if (BitmapUtils.fileExists(AppConstants.timeRightImgPath)) {
            views.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeFile(AppConstants.timeRightImgPath));
        } else {
            views.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        }

        // Applying by ComponentName updates every instance of this widget together.
        ComponentName componentName = new ComponentName(context, TimeAppWidget.class);
        appWidgetManager.updateAppWidget(componentName, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * The view is rebuilt before super runs, so each incoming broadcast refreshes it; a standard
     * update broadcast also reaches onUpdate through super, drawing a second time.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TimeAppWidget", "onReceive: -----TimeAppWidget");
        int updateAppWidgetIds = intent.getIntExtra("update_widget", 0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("TimeAppWidget", "onUpdate: -----");
        updateWidget(context, appWidgetManager);
    }
}
