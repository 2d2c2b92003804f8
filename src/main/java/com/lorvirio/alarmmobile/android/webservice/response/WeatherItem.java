/*
 * Plain holder of a forecast text, sunrise and sunset times and an icon, all kept as the raw
 * strings passed to the setters. No parsing or validation happens here, so any format rules belong
 * to the code that fills or reads it.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class WeatherItem {

    private String mForecast;
    private String mSunrise;
    private String mSunset;
    private String mIcon;

    public String getForecast() {
        return mForecast;
    }

    public String getSunrise() {
        return mSunrise;
    }

    public String getSunset() {
        return mSunset;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setForecast(String forecast) {
        this.mForecast = forecast;
    }

    public void setSunrise(String sunrise) {
        this.mSunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.mSunset = sunset;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }
}
