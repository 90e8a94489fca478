/*
 * Keeps the three weather widgets supplied with data and watches over the partner clock service.
 * onStartCommand starts two threads, and each thread only creates a Timer and stores it in a
 * field, so the periodic work and network calls run on the Timer threads, not the main thread. One
 * timer restarts DialogWidgetTwo within about three seconds of it disappearing, and
 * DialogWidgetTwo does the same for this service. The other timer fetches, parses and stores
 * weather for each enabled widget, then broadcasts to that widget's class so it reloads the stored
 * text; onDestroy cancels both timers.
 */
package com.example.raccoon.dialogwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherLeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherRightAppWidget;
import com.example.raccoon.dialogwidget.net.WeatherFetchTask;
import com.example.raccoon.dialogwidget.net.WeatherJsonParser;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.example.raccoon.dialogwidget.util.ServiceChecker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台任务类
 * 天气小部件更新
 */
public class DialogWidgetOne extends Service {
    /**
     * Both timers are set from inside the threads, so they stay null if the service is destroyed
     * before the threads run, hence the null checks in onDestroy.
     */
    private Timer watchdogTimer;
    private Timer weatherTimer;

    Thread watchdogThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!ServiceChecker.isServiceRunning(DialogWidgetOne.this, DialogWidgetTwo.class.getName())) {
                        // 如果DialogWidgetTwo没有正在运行，则启动DialogWidgetTwo
                        Intent i = new Intent(DialogWidgetOne.this, DialogWidgetTwo.class);
                        startService(i);
                        Log.i("DialogWidgetOne", "run: 重新启动服务: DialogWidgetTwo");
                    }
                }
            };
            // Zero delay runs the first check at once, then repeats with a fixed 3000 ms gap
            // between runs.
            timer.schedule(task, 0, 3000L);
            watchdogTimer = timer;
        }
    });

    Thread weatherThread = new Thread(new Runnable() {
        @Override
        public void run() {
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The three blocks share one source setting: WEATHER_SOURCE 0 selects the
                    // first provider and parser, and any other value selects the second; each
                    // widget keeps its own city key and data key.
                    if (Preferences.getPrefs().getBoolean("WEATHER_ENABLED",false)) {
                        Log.i("DialogWidgetOne","onStartCommand: 天气微件 更新");
                        if (Preferences.getPrefs().getInt("WEATHER_SOURCE", 0) == 0) {
                            fetchWeather("https://api.seniverse.com/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=%s&language=zh-Hans&unit=c", "WEATHER_CITY_URI",
                                    "WEATHER_DATA", WeatherAppWidget.class, 0);
                        } else {
                            fetchWeather("https://free-api.heweather.com/v5/now?city=%s&key=YOUR_HEWEATHER_KEY", "WEATHER_CITY_URI",
                                    "WEATHER_DATA", WeatherAppWidget.class, 1);
                        }
                    }
                    if (Preferences.getPrefs().getBoolean("WEATHER_LEFT_ENABLED", false)) {
                        Log.i("DialogWidgetOne","onStartCommand: 左天气微件 更新");
                        if (Preferences.getPrefs().getInt("WEATHER_SOURCE", 0) == 0) {
                            fetchWeather("https://api.seniverse.com/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=%s&language=zh-Hans&unit=c", "WEATHER_SINGLE_LEFT_CITY_URI",
                                    "WEATHER_SINGLE_LEFT_DATA", WeatherLeftAppWidget.class, 0);
                        } else {
                            fetchWeather("https://free-api.heweather.com/v5/now?city=%s&key=YOUR_HEWEATHER_KEY", "WEATHER_SINGLE_LEFT_CITY_URI",
                                    "WEATHER_SINGLE_LEFT_DATA", WeatherLeftAppWidget.class, 1);
                        }
                    }
                    if (Preferences.getPrefs().getBoolean("WEATHER_RIGHT_ENABLED", false)) {
                        Log.i("DialogWidgetOne","onStartCommand: 右天气微件 更新");
                        if (Preferences.getPrefs().getInt("WEATHER_SOURCE", 0) == 0) {
                            fetchWeather("https://api.seniverse.com/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=%s&language=zh-Hans&unit=c", "WEATHER_SINGLE_RIGHT_CITY_URI",
                                    "WEATHER_SINGLE_RIGHT_DATA", WeatherRightAppWidget.class, 0);
                        } else {
                            fetchWeather("https://free-api.heweather.com/v5/now?city=%s&key=YOUR_HEWEATHER_KEY", "WEATHER_SINGLE_RIGHT_CITY_URI",
                                    "WEATHER_SINGLE_RIGHT_DATA", WeatherRightAppWidget.class, 1);
                        }
                    }
                }
            };
            // The period is read once, when the timer is created, and defaults to 60*60*1000 =
            // 3,600,000 ms (one hour); a changed WEATHER_TIME applies only when a new service
            // instance schedules a new timer.
            timer.schedule(timerTask, 0, Preferences.getPrefs().getInt("WEATHER_TIME", 60 * 60 * 1000));
            weatherTimer = timer;
        }
    });

    /**
     * Runs on the weather Timer thread. The city stored under cityUriKey replaces %s in the URL,
     * or "ip" when unset; type 0 parses with parseNow and any other value with parseHeWeather, and
     * the result's string form is committed before the broadcast so the widget reads fresh data.
     */
    private void fetchWeather(String requestUrl, String cityUriKey,
                              String dataDbKey, Class<?> classType, int type) {
        //            获取天气对象.JSON
        String cityUri = String.format(requestUrl, Preferences.getPrefs().getString(cityUriKey, "ip"));
        //                下载JSON数据
        String urlText = WeatherFetchTask.downloadText(cityUri);
        //                解析==========================================
        if (type == 0) {
            Preferences.getEditor().putString(dataDbKey, WeatherJsonParser.parseNow(urlText).toString());
        } else {
            Preferences.getEditor().putString(dataDbKey, WeatherJsonParser.parseHeWeather(urlText).toString());
        }
        //                commit数据
        Preferences.commit();
        //                更新微件Widget
        Intent i = new Intent(DialogWidgetOne.this, classType);
        sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (watchdogTimer != null) watchdogTimer.cancel();
        if (weatherTimer != null) weatherTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DialogWidgetOne", "onStartCommand: ");
        try {
            // A Thread can be started only once, so a repeat start command makes this line throw
            // IllegalThreadStateException, which the catch logs, and the timers already scheduled
            // keep running.
            watchdogThread.start();
            //天气微件更新的线程
            weatherThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DialogWidgetOne", "onStartCommand: error");
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance has fresh, unstarted threads.
        return START_STICKY;
    }
}
