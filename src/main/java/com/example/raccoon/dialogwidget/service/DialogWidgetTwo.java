/*
 * Keeps the clock and countdown widgets current and watches over DialogWidgetOne, mirroring that
 * service's watchdog so each one restarts the other. onCreate registers a DataReceiver for date
 * changes and onDestroy unregisters it. Each start command refreshes the enabled time widgets at
 * once, but only the first one starts the watchdog timer.
 */
package com.example.raccoon.dialogwidget.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.CountTimeAppWidget;
import com.example.raccoon.dialogwidget.appwidget.timewidget.widget.TimeAppWidget;
import com.example.raccoon.dialogwidget.recriver.DataReceiver;
import com.example.raccoon.dialogwidget.util.AppConstants;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.util.ServiceChecker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台任务类
 * 电子时钟更新
 */
public class DialogWidgetTwo extends Service {
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private DataReceiver receiver;
    private Timer watchdogTimer;

    Thread watchdogThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs every 3000 ms from the start and compares running services by full
                    // class name; startService on a service that is already running would send it
                    // another onStartCommand, so the check avoids that.
                    if (!ServiceChecker.isServiceRunning(DialogWidgetTwo.this, DialogWidgetOne.class.getName())) {
                        Intent i = new Intent(DialogWidgetTwo.this, DialogWidgetOne.class);
                        startService(i);
                        Log.i("DialogWidgetTwo", "run: 重新启动服务: DialogWidgetOne");
                    }

                }
            };
            timer.schedule(task, 0, 3000L);
            watchdogTimer = timer;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册日期改变监听
        receiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (watchdogTimer != null) watchdogTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DialogWidgetTwo", "onStartCommand: ");
        //更新时间类widget
        if (Preferences.getPrefs().getBoolean(AppConstants.timeEnabledKey, false)) {
            // Sent here as well as from DataReceiver, so the widgets update when the service
            // starts and not only at the next date change; an unset flag counts as false.
            sendBroadcast(new Intent(DialogWidgetTwo.this, TimeAppWidget.class));
        }
        if (Preferences.getPrefs().getBoolean(AppConstants.countEnabledKey, false)) {
            sendBroadcast(new Intent(DialogWidgetTwo.this, CountTimeAppWidget.class));
        }
        // A Thread object can be started only once, so a repeat start command leaves the running
        // watchdog alone.
        if (watchdogThread.getState() == Thread.State.NEW) watchdogThread.start();
        return START_STICKY;
    }
}
