/*
 * Holds the current weather and four date-range results (today, yesterday, thirty days and twelve
 * months) for a solar dashboard, all set and read through plain accessors.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetSolarDashboardResponse extends BaseResponse {

    private WeatherItem mCurrentWeather;

    /**
     * Each range is a separate DateResponse that stays null until its setter runs; the getter and
     * setter names differ for the thirty-day and twelve-month ranges.
     */
    private DateResponse mTodayResponse;
    private DateResponse mYesterdayResponse;
    private DateResponse mThirtyDaysResponse;
    private DateResponse mTwelveMonthsResponse;

    public WeatherItem getCurrentWeather() {
        return mCurrentWeather;
    }

    public DateResponse getTodayResponse() {
        return mTodayResponse;
    }

    public DateResponse getYesterdayResponse() {
        return mYesterdayResponse;
    }

    public DateResponse getThirtyDayResponse() {
        return mThirtyDaysResponse;
    }

    public DateResponse getTwelveMonthDayResponse() {
        return mTwelveMonthsResponse;
    }

    public void setCurrentWeather(WeatherItem weatherItem) {
        mCurrentWeather = weatherItem;
    }

    public void setTodayResponse(DateResponse dateResponse) {
        mTodayResponse = dateResponse;
    }

    public void setYesterdayResponse(DateResponse dateResponse) {
        mYesterdayResponse = dateResponse;
    }

    public void setThirtyDayResponse(DateResponse dateResponse) {
        mThirtyDaysResponse = dateResponse;
    }

    public void setTwelveMonthResponse(DateResponse dateResponse) {
        mTwelveMonthsResponse = dateResponse;
    }
}
