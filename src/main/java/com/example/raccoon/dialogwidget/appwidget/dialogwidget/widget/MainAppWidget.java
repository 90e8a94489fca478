/*
 * Draws the conversation home-screen widget entirely from stored preferences and avatar files.
 * onReceive, for every intent delivered to the provider, and onUpdate both call updateWidget.
 * updateWidget builds one RemoteViews and pushes it to all instances of this provider at once, so
 * every placed copy looks the same.
 */
package com.example.raccoon.dialogwidget.appwidget.dialogwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class MainAppWidget extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MainAppWidget", "onReceive: -----MainAppWidget");
        int update_widget=intent.getIntExtra("update_widget",0);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // The redraw happens before the base class dispatches the standard widget actions, so an
        // update action goes on to onUpdate and redraws a second time.
        updateWidget(context,appWidgetManager);
        super.onReceive(context, intent);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("MainAppWidget", "onUpdate: -----");

        updateWidget(context,appWidgetManager);
    }

    /**
     * Every setting is read fresh from preferences and from the avatar files on each call, and
     * nothing is kept between calls.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager) {
        Log.i("MainAppWidget", "updateWidget: -----更新");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_main);
        //左气泡
        views.setTextViewText(R.id.left_tv, Preferences.getPrefs().getString("left_str",""));
        //右气泡
        views.setTextViewText(R.id.right_tv,Preferences.getPrefs().getString("right_str",""));
        //文字尺寸
        views.setTextViewTextSize(R.id.left_tv,TypedValue.COMPLEX_UNIT_SP,Preferences.getPrefs().getInt("size",16));
        // Both bubbles share one size setting, in sp, with a default of 16.
        views.setTextViewTextSize(R.id.right_tv,TypedValue.COMPLEX_UNIT_SP,Preferences.getPrefs().getInt("size",16));
        //文字的颜色
        views.setTextColor(R.id.left_tv, Color.parseColor(Preferences.getPrefs().getString("FONT_LEFT_COLOR","#ffffff")));
        // Color.parseColor throws on a malformed stored colour string, which would stop the whole
        // update; the default is white.
        views.setTextColor(R.id.right_tv,Color.parseColor(Preferences.getPrefs().getString("FONT_RIGHT_COLOR","#ffffff")));
        //气泡资源
        views.setInt(R.id.left_tv,"setBackgroundResource",BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.leftBubbleBgColorKey,0)]);
        // The same indexing rule as in the fragment applies: the stored style number, defaulting
        // to 0 on the left and 1 on the right, must be a valid index into bubbleBgResIds.
        views.setInt(R.id.right_tv,"setBackgroundResource",BubbleResources.bubbleBgResIds[Preferences.getPrefs().getInt(AppConstants.rightBubbleBgColorKey,1)]);
        //三角的不同
        views.setImageViewResource(R.id.left_tail,BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.leftBubbleBgColorKey,0)]);
        // The tail uses the same stored number as the background, so bubbleTailResIds must line up
        // entry by entry with bubbleBgResIds.
        views.setImageViewResource(R.id.right_tail,BubbleResources.bubbleTailResIds[Preferences.getPrefs().getInt(AppConstants.rightBubbleBgColorKey,1)]);
        //头像的点击事件
        boolean headClick=Preferences.getPrefs().getBoolean("HEAD_CLICK",true);
        // HEAD_CLICK defaults to true. Only the left avatar gets a click action, which opens
        // MainActivity, and passing null removes that action.
        if(headClick){
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.left_img, pendingIntent);
        }else {
            views.setOnClickPendingIntent(R.id.left_img, null);
        }
        //头像的显示
        if (BitmapUtils.fileExists(AppConstants.leftImgPath)) {
            Bitmap left = BitmapFactory.decodeFile(AppConstants.leftImgPath);
            views.setImageViewBitmap(R.id.left_img, left);
        } else {
            // If the avatar file is missing, the widget falls back to the launcher icon.
            views.setImageViewResource(R.id.left_img, R.mipmap.ic_launcher);
        }
        if (BitmapUtils.fileExists(AppConstants.rightImgPath)) {
            Bitmap right = BitmapFactory.decodeFile(AppConstants.rightImgPath);
            views.setImageViewBitmap(R.id.right_img, right);
        }else {
            views.setImageViewResource(R.id.right_img, R.mipmap.ic_launcher);
        }
        //更新微件
        ComponentName componentName=new ComponentName(context,MainAppWidget.class);
        // Updating by ComponentName replaces the views of every instance of this provider, not of
        // a single widget id.
        appWidgetManager.updateAppWidget(componentName, views);
    }
}
