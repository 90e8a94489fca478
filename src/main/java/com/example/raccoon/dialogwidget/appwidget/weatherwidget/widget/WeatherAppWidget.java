/*
 * Redraws the two-bubble weather widget from values saved in Preferences. Both onReceive and
 * onUpdate call refreshWeatherWidget. It builds a fresh RemoteViews for appwidget_main, holding
 * left and right text bubbles, their tails and two avatars, and pushes it to every placed instance
 * of this provider. onReceive refreshes before passing the intent to super.onReceive, which sends
 * update broadcasts on to onUpdate, so a standard update broadcast draws the widget twice.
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
import com.example.raccoon.dialogwidget.service.DialogWidgetOne;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.BitmapUtils;
import com.example.raccoon.dialogwidget.util.BubbleResources;
import com.example.raccoon.dialogwidget.util.Preferences;

/**
 * 天气 双气泡 Widget
 */

public class WeatherAppWidget extends AppWidgetProvider {
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("WeatherAppWidget", "onDeleted: ");
        super.onDeleted(context, appWidgetIds);
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("WeatherAppWidget", "onEnabled: ");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshes on any broadcast this receiver gets, whatever its action, before the base
        // class routes it to the lifecycle callbacks.
        Log.i("WeatherAppWidget", "onReceive: -----WeatherAppWidget");
        intent.getIntExtra("update_widget", 0);
        refreshWeatherWidget(context, AppWidgetManager.getInstance(context));
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
        int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("WeatherAppWidget", "onUpdate: ");
        refreshWeatherWidget(context, appWidgetManager);


    }

    /**
     * Reads every setting from Preferences again on each call, so a value saved elsewhere shows on
     * the next broadcast; the provider caches nothing between calls.
     */
    private void refreshWeatherWidget(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_main);
        //左气泡内容赋值
        views.setTextViewText(R.id.left_tv, Preferences.getPrefs().getString("WEATHER_L_STR", ""));
        //右气泡内容赋值
        views.setTextViewText(R.id.right_tv, Preferences.getPrefs().getString("WEATHER_DATA", ""));

        //左右气泡字体大小
        views.setTextViewTextSize(R.id.left_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt("WEATHER_L_SIZE", 16));
        views.setTextViewTextSize(R.id.right_tv, TypedValue.COMPLEX_UNIT_SP, Preferences.getPrefs().getInt("WEATHER_L_SIZE", 16));

        //左右气泡字体颜色
        views.setTextColor(R.id.left_tv, Color.parseColor(Preferences.getPrefs().getString("WEATHER_L_COLOR", "#ffffff")));
        // Color.parseColor throws IllegalArgumentException for a stored string it cannot parse,
        // such as one without the leading #, which ends the refresh before updateAppWidget runs.
        views.setTextColor(R.id.right_tv, Color.parseColor(Preferences.getPrefs().getString("WEATHER_R_COLOR", "#ffffff")));

        //左右气泡背景颜色赋值
        views.setInt(R.id.left_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt("WEATHER_L_BUBBLE_COLOR", 0)]);
        // The saved bubble color is an index into the BubbleResources arrays, and an index outside
        // them throws. The defaults are 0 for left and 1 for right, so two bubbles that were never
        // set get different backgrounds.
        views.setInt(R.id.right_tv, "setBackgroundResource", BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt("WEATHER_R_BUBBLE_COLOR", 1)]);

        //左右气泡背景三角颜色
        views.setImageViewResource(R.id.left_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt("WEATHER_L_BUBBLE_COLOR", 0)]);
        // Each tail reads the same key as its bubble, so the triangle matches the background: for
        // example, right index 1 selects both bubbleBgResIds[1] and bubbleTailResIds[1].
        views.setImageViewResource(R.id.right_tail, BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt("WEATHER_R_BUBBLE_COLOR", 1)]);

        //设置桌面气泡头像点击链接
        if (Preferences.getPrefs().getBoolean("HEAD_CLICK",true)) {//如果为 true 点击跳转 主界面
            views.setOnClickPendingIntent(R.id.left_img, PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), 0));
        } else {//不设置点击事件
            views.setOnClickPendingIntent(R.id.left_img, null);
        }
        // The right avatar starts DialogWidgetOne with extra update=1 whatever HEAD_CLICK holds.
        views.setOnClickPendingIntent(R.id.right_img, PendingIntent.getService(context, 0,
                new Intent(context, DialogWidgetOne.class).putExtra("update", 1), 0));
        //加载头像图片
        if (BitmapUtils.fileExists(AppConstants.weatherLeftImgPath)) {//判断是否存在
            // The decoded bitmap travels inside the RemoteViews, so a large avatar makes every
            // update sent to the launcher larger.
            views.setImageViewBitmap(R.id.left_img, BitmapFactory.decodeFile(AppConstants.weatherLeftImgPath));
        } else {
            views.setImageViewResource(R.id.left_img, R.mipmap.ic_launcher);
        }
        if (BitmapUtils.fileExists(AppConstants.weatherRightImgPath)) {
            views.setImageViewBitmap(R.id.right_img, BitmapFactory.decodeFile(AppConstants.weatherRightImgPath));
        } else {
            views.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        }
        // Updating by ComponentName gives all placed instances the same views, which is why the
        // appWidgetIds passed to onUpdate go unused here.
        appWidgetManager.updateAppWidget(new ComponentName(context, WeatherAppWidget.class), views);
    }


}
