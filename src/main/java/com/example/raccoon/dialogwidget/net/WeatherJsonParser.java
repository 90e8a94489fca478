/*
 * Turns the JSON body of a weather response into a WeatherData of city, condition text and
 * temperature, with one method per response layout. Both methods return a WeatherData instead of
 * throwing: null or unreadable input puts "error" in the temperature field and a message in the
 * text field.
 */
package com.example.raccoon.dialogwidget.net;

import android.util.Log;

import com.example.raccoon.dialogwidget.color.WeatherData;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherJsonParser {
    /**
     * Reads the first entry of "results": the city from location.name, and the text and
     * temperature from "now". Null input gives an empty city; a JSON syntax error or a missing
     * object gives city "error".
     */
    public static WeatherData parseNow(String json) {
        Log.i("ParseJsonUtils", "parseZX: 知心天气....");
        if (json == null) return new WeatherData("", "无法获取天气数据...", "error");
        try {
            JSONObject obj = (new JSONObject(json)).getJSONArray("results").
                    getJSONObject(0);//解析第一个
            // optString gives an empty string for a missing name, whereas the getJSON calls throw
            // and land in the catch.
            String city = obj.getJSONObject("location").optString("name");
            JSONObject now = obj.getJSONObject("now");
            String text = now.optString("text");
            String tem = now.optString("temperature");
            return new WeatherData(city, text, tem);
        } catch (JSONException e) {
            e.printStackTrace();
            return new WeatherData("error", "解析数据失败...", "error");
        }
    }

    /**
     * Same result shape as parseNow, for a body whose HeWeather5 array holds the record;
     * basic.city, now.cond.txt and now.tmp fill city, text and temperature.
     */
    public static WeatherData parseHeWeather(String json) {
        Log.i("ParseJsonUtils", "parseHF: 和风天气....");
        if (json == null) return new WeatherData("", "无法获取天气数据...", "error");
        try {
            // The opt calls return null for a missing node, so a missing key surfaces as a
            // NullPointerException caught below rather than as a JSONException.
            JSONObject obj = (new JSONObject(json))
                    .optJSONArray("HeWeather5").optJSONObject(0);
            Log.i("ParseJsonUtils", "parseHF: " + obj.toString());
            String city = obj.optJSONObject("basic").optString("city");
            String text = obj.optJSONObject("now").optJSONObject("cond").optString("txt");
            String tem = obj.optJSONObject("now").optString("tmp");
            return new WeatherData(city, text, tem);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new WeatherData("error", "解析数据失败...", "error");
    }
}
