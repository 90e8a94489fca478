/*
 * Draws the single right weather bubble and keeps WEATHER_SINGLE_RIGHT_STATUS in Preferences in
 * step with whether any instance is placed. The flag is set true by onEnabled for the first
 * instance, recomputed by onDeleted from the IDs still reported, and cleared by onDisabled when
 * the last instance is removed. Every broadcast and every update rebuilds
 * appwidget_weather_right_main from saved settings and sends it to all instances.
 */
package com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget;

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

public class WeatherRightAppWidget extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Stays true while other instances of this widget remain.
        Preferences.getEditor().putBoolean("WEATHER_SINGLE_RIGHT_STATUS",AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherRightAppWidget.class)).length > 0);
        Preferences.commit();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Written false again here because this callback runs once the final instance is gone,
        // whatever onDeleted stored.
        Preferences.getEditor().putBoolean("WEATHER_SINGLE_RIGHT_STATUS",false);
        Preferences.commit();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Preferences.getEditor().putBoolean("WEATHER_SINGLE_RIGHT_STATUS",true);
        Preferences.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MainAppWidget", "onReceive: ----- 右单句");
        intent.getIntExtra("update_widget", 0);
        // Refreshes for every broadcast, before the base class dispatches it, so update broadcasts
        // draw twice.
        refreshRightWidget(context, AppWidgetManager.getInstance(context));
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
        int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Logs how many instances the update names, although the refresh below covers all of them
        // regardless.
        Log.i("MainAppWidget", "onUpdate: " + appWidgetIds.length);
        refreshRightWidget(context, appWidgetManager);
    }

    /**
     * The bubble index defaults to 1 and drives both background and tail. An index outside the
     * BubbleResources arrays, or a font color that Color.parseColor rejects, throws before the
     * update is sent.
     */
    private void refreshRightWidget(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_right_main);
        //右气泡内容赋值
        views.setTextViewText(R.id.right_tv, Preferences.getPrefs().getString("WEATHER_SINGLE_RIGHT_DATA", ""));
        //右气泡字体大小
        views.setTextViewTextSize(R.id.right_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt("WEATHER_SINGLE_RIGHT_FONT_SIZE", 16));
        //右气泡字体颜色
        views.setTextColor(R.id.right_tv, Color.parseColor(Preferences.getPrefs().getString("WEATHER_SINGLE_RIGHT_FONT_COLOR", "#ffffff")));

        //右气泡背景颜色赋值
        views.setInt(R.id.right_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt("WEATHER_SINGLE_RIGHT_BUBBLE_COLOR", 1)]);

        //右气泡背景三角颜色
        views.setImageViewResource(R.id.right_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt("WEATHER_SINGLE_RIGHT_BUBBLE_COLOR", 1)]);

        //设置桌面气泡头像点击链接
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK",true)) {//如果为 true 点击跳转 主界面
            // HEAD_CLICK governs the right avatar here, the only avatar in this layout, whereas
            // the two-bubble widget ties it to its left avatar.
            views.setOnClickPendingIntent(R.id.right_img, PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), 0));
        } else {//不设置点击事件
            views.setOnClickPendingIntent(R.id.right_img, null);
        }

        //加载头像图片
        if (BitmapUtils.fileExists(AppConstants.weatherSingleRightImgPath)) {//判断是否存在
            // Uses a right-avatar path of its own, falling back to the launcher icon when no file
            // exists there.
            views.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeFile(AppConstants.weatherSingleRightImgPath));
        } else {
            views.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        }
        // Pushing by ComponentName gives every instance the same views.
        appWidgetManager.updateAppWidget(new ComponentName(context, WeatherRightAppWidget.class), views);
    }
}
