/*
 * Robolectric tests drive the weather settings tab (tab 3) and the three weather app widgets
 * against a local HTTP server from WeatherStub, whose address reaches the app through the
 * "dialogwidget.weather.server" system property. Most tests type a city into the dialog a city
 * button opens and wait for the background fetch to land in Preferences. They then compare stored
 * keys, tab text views and widget text. Others preset Preferences and start DialogWidgetOne, or
 * feed WeatherJsonParser null or malformed payloads directly.
 */
package com.example.raccoon.dialogwidget;

import static com.example.raccoon.dialogwidget.TestApp.idle;
import static com.example.raccoon.dialogwidget.TestApp.place;
import static com.example.raccoon.dialogwidget.TestApp.text;
import static com.example.raccoon.dialogwidget.TestApp.toast;
import static com.example.raccoon.dialogwidget.TestApp.typeAndTap;
import static com.example.raccoon.dialogwidget.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherLeftAppWidget;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.widget.WeatherRightAppWidget;
import com.example.raccoon.dialogwidget.color.WeatherData;
import com.example.raccoon.dialogwidget.net.WeatherJsonParser;
import com.example.raccoon.dialogwidget.service.DialogWidgetOne;
import com.example.raccoon.dialogwidget.util.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import weather.WeatherStub;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * A fresh server per test, started before and stopped after each one, so a test that stops it
     * early cannot affect the next.
     */
    private HttpServer stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back from the server address
        // on the next line.
        stub = WeatherStub.start(0);
        System.setProperty("dialogwidget.weather.server", "http://localhost:" + stub.getAddress().getPort());
    }

    @After
    public void stopStub() {
        // Stopping twice is tolerated here because one test already stops the server itself before
        // this runs.
        stub.stop(0);
        System.clearProperty("dialogwidget.weather.server");
    }

    /**
     * Opens the city dialog, then fills and confirms it; each idle() runs queued main-thread work,
     * first so the dialog exists, then so the positive-button handler runs. The dialog is returned
     * so callers can check whether it closed.
     */
    private static AlertDialog enterCity(View tab, int button, String city) {
        tab.findViewById(button).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.size_et)).setText(city);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * Returns null for an absent key, which lets waitFor predicates test for "not yet stored".
     */
    private static String stored(String key) {
        return Preferences.getPrefs().getString(key, null);
    }

    private static String shown(View tab, int view) {
        return ((TextView) tab.findViewById(view)).getText().toString();
    }

    /**
     * The expected text joins the stub's weather text, a space and the temperature with ℃, e.g. 上海
     * → 多云, 11 → "多云 11℃".
     */
    @Test
    public void textWidgetCityIsCheckedThenFetchedFromEitherSource() throws Exception {
        View tab = TestApp.startTab(3);
        int widget = place(WeatherAppWidget.class, R.layout.appwidget_main);

        enterCity(tab, R.id.right_city_btn, "上海");
        waitFor(() -> "多云 11℃".equals(stored("WEATHER_DATA")));
        assertEquals("设置城市: 上海", toast());
        assertEquals("上海", stored("WEATHER_CITY"));
        // The city is also kept URL-encoded as UTF-8, matching how the stub decodes its query.
        assertEquals(URLEncoder.encode("上海", "utf-8"), stored("WEATHER_CITY_URI"));
        assertEquals("上海", shown(tab, R.id.city_tv));
        assertEquals("多云 11℃", shown(tab, R.id.right_et));
        assertEquals("多云 11℃", text(widget, R.id.right_tv));

        // WEATHER_SOURCE is switched before the second entry, so 广州 (小雨 21) must still arrive
        // after the source changes.
        Preferences.getEditor().putInt("WEATHER_SOURCE", 1);
        Preferences.commit();
        enterCity(tab, R.id.right_city_btn, "广州");
        waitFor(() -> "小雨 21℃".equals(stored("WEATHER_DATA")));
        assertEquals("广州", shown(tab, R.id.city_tv));
        assertEquals("小雨 21℃", text(widget, R.id.right_tv));
    }

    /**
     * Left and right widgets use their own WEATHER_SINGLE_* keys; the last assertion proves
     * neither writes the main widget's WEATHER_DATA.
     */
    @Test
    public void singleWeatherWidgetsKeepTheirOwnCities() throws Exception {
        View tab = TestApp.startTab(3);
        int left = place(WeatherLeftAppWidget.class, R.layout.appwidget_weather_left_main);
        int right = place(WeatherRightAppWidget.class, R.layout.appwidget_weather_right_main);

        enterCity(tab, R.id.weather_left_city_btn, "成都");
        waitFor(() -> stored("WEATHER_SINGLE_LEFT_DATA") != null);
        enterCity(tab, R.id.weather_right_city_btn, "北京");
        waitFor(() -> stored("WEATHER_SINGLE_RIGHT_DATA") != null);

        assertEquals(URLEncoder.encode("成都", "utf-8"), stored("WEATHER_SINGLE_LEFT_CITY_URI"));
        assertEquals("成都", shown(tab, R.id.weather_left_city_tv));
        assertEquals("阴 9℃", shown(tab, R.id.weather_left_tv));
        assertEquals("阴 9℃", text(left, R.id.left_tv));
        assertEquals("北京", stored("WEATHER_SINGLE_RIGHT_CITY"));
        assertEquals("晴 3℃", shown(tab, R.id.weather_right_tv));
        assertEquals("晴 3℃", text(right, R.id.right_tv));
        assertFalse(Preferences.getPrefs().contains("WEATHER_DATA"));
    }

    /**
     * 火星 is not in the stub table, so the server answers with an error status or "unknown city".
     */
    @Test
    public void unknownEmptyOrUnreachableCityStoresNothing() throws Exception {
        View tab = TestApp.startTab(3);

        enterCity(tab, R.id.right_city_btn, "火星");
        waitFor(() -> "输入不正确...".equals(toast()));

        // The empty entry still closes the dialog; the sleep gives any background work time before
        // idle() flushes its result.
        AlertDialog empty = enterCity(tab, R.id.right_city_btn, "");
        assertFalse(empty.isShowing());
        Thread.sleep(300);
        idle();
        assertEquals("输入不正确...", toast());

        // With the server down the request cannot connect, so no city key is saved and the label
        // keeps its default "(网络定位)".
        stub.stop(0);
        enterCity(tab, R.id.right_city_btn, "上海");
        waitFor(() -> "服务器出错或不支持当前所选城市...".equals(toast()));
        assertFalse(Preferences.getPrefs().contains("WEATHER_CITY"));
        assertFalse(Preferences.getPrefs().contains("WEATHER_CITY_URI"));
        assertFalse(Preferences.getPrefs().contains("WEATHER_DATA"));
        assertEquals("(网络定位)", shown(tab, R.id.city_tv));
    }

    @Test
    public void leftSentenceAndSwitchesAreStored() {
        View tab = TestApp.startTab(3);
        int widget = place(WeatherAppWidget.class, R.layout.appwidget_main);

        typeAndTap(tab, R.id.left_et, "今天出门吗", R.id.left_save_btn);
        int[] switches = {R.id.weather_switch, R.id.weather_left_switch, R.id.weather_right_switch};
        for (int id : switches) {
            ((Switch) tab.findViewById(id)).setChecked(true);
        }

        assertEquals("今天出门吗", stored("WEATHER_L_STR"));
        assertEquals("今天出门吗", text(widget, R.id.left_tv));
        assertTrue(Preferences.getPrefs().getBoolean("WEATHER_ENABLED", false));
        assertTrue(Preferences.getPrefs().getBoolean("WEATHER_LEFT_ENABLED", false));
        assertTrue(Preferences.getPrefs().getBoolean("WEATHER_RIGHT_ENABLED", false));
    }

    /**
     * reset() starts from clean state, then only the main and left widgets are enabled. The
     * expected "晴 3℃" matches the stub's first city, which the stub also returns for "ip", while
     * the left widget's 广州 gives "小雨 21℃".
     */
    @Test
    public void backgroundRefreshFetchesOnlyEnabledWidgets() throws Exception {
        TestApp.reset();
        Preferences.getEditor().putBoolean("WEATHER_ENABLED", true).putBoolean("WEATHER_LEFT_ENABLED", true)
                .putBoolean("WEATHER_RIGHT_ENABLED", false).putInt("WEATHER_SOURCE", 1)
                .putString("WEATHER_SINGLE_LEFT_CITY_URI", URLEncoder.encode("广州", "utf-8"))
                .putString("WEATHER_SINGLE_RIGHT_CITY_URI", URLEncoder.encode("成都", "utf-8"));
        Preferences.commit();
        int text = place(WeatherAppWidget.class, R.layout.appwidget_main);
        int left = place(WeatherLeftAppWidget.class, R.layout.appwidget_weather_left_main);
        int right = place(WeatherRightAppWidget.class, R.layout.appwidget_weather_right_main);

        // Runs the service's start command once (flags 0, start id 1), which is what triggers the
        // refresh.
        Robolectric.buildService(DialogWidgetOne.class).create().startCommand(0, 1);
        waitFor(() -> "晴 3℃".equals(text(text, R.id.right_tv)) && "小雨 21℃".equals(text(left, R.id.left_tv)));

        assertEquals("晴 3℃", stored("WEATHER_DATA"));
        assertEquals("小雨 21℃", stored("WEATHER_SINGLE_LEFT_DATA"));
        assertFalse(Preferences.getPrefs().contains("WEATHER_SINGLE_RIGHT_DATA"));
        // The disabled right widget gets no data, so its text view stays empty.
        assertEquals("", text(right, R.id.right_tv));
    }

    /**
     * Null input yields an empty city and the "无法获取天气数据..." message. Unparsable HTML, truncated
     * JSON, an API error status and an "unknown city" status all yield city "error" with
     * "解析数据失败...".
     */
    @Test
    public void parsersTurnMissingOrBrokenDataIntoAMessage() {
        WeatherData[] missing = {WeatherJsonParser.parseNow(null), WeatherJsonParser.parseHeWeather(null)};
        for (WeatherData data : missing) {
            assertEquals("", data.getCity());
            assertTrue(data.toString().startsWith("无法获取天气数据..."));
        }
        WeatherData[] broken = {WeatherJsonParser.parseNow("<html>"), WeatherJsonParser.parseHeWeather("{\"HeWeather5\":"),
                WeatherJsonParser.parseNow("{\"status\":\"The API key is invalid.\",\"status_code\":\"AP010003\"}"),
                WeatherJsonParser.parseHeWeather("{\"HeWeather5\":[{\"status\":\"unknown city\"}]}")};
        for (WeatherData data : broken) {
            assertEquals("error", data.getCity());
            assertTrue(data.toString().startsWith("解析数据失败..."));
        }
    }
}
