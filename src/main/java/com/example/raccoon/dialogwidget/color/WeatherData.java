package com.example.raccoon.dialogwidget.color;

/**
 * One weather reading: toString() is the text a weather bubble shows, getCity() the city.
 */
public class WeatherData {
    private String city;
    private String text;
    private String temperature;

    public WeatherData(String city, String text, String temperature) {
        this.city = city;
        this.text = text;
        this.temperature = temperature;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return text + " " + temperature + "℃";
    }
}
