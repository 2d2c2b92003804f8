/*
 * Carries weather forecast summaries with a zip code and a temperature unit code, built either
 * through setters or from a dashboard response.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetWeatherForecastSummariesResponse extends BaseResponse
{
	private ArrayList<WeatherForecastSummaryItem> mForecasts;
	
	private String mZip;
	
	private int mTemperatureUnit;

	public GetWeatherForecastSummariesResponse()
	{
	}
	
	public GetWeatherForecastSummariesResponse(GetDashboardResponse getDashboardResponse)
	{
		setTokenStatus(getDashboardResponse.getTokenStatus());
		// Falls back to an empty list when the dashboard has no nested forecast response, so
		// getForecasts is non-null after this constructor; zip and temperature unit keep their
		// defaults of null and 0.
		setForecasts(getDashboardResponse.getGetWeatherForecastSummariesResponse() != null ? 
				getDashboardResponse.getGetWeatherForecastSummariesResponse().getForecasts() : new ArrayList<WeatherForecastSummaryItem>());
	}
	
	public ArrayList<WeatherForecastSummaryItem> getForecasts()
	{
		return mForecasts;
	}

	public void setForecasts(ArrayList<WeatherForecastSummaryItem> forecasts)
	{
		mForecasts = forecasts;
	}

	public String getZip() {
		return mZip;
	}

	public void setZip(String zip) {
		mZip = zip;
	}
	
	public void setTemperatureUnit(int temperatureUnitEnum) {
		mTemperatureUnit = temperatureUnitEnum;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GetWeatherForecastSummariesResponse that = (GetWeatherForecastSummariesResponse) o;

		// Equality covers forecasts and zip only, and two nulls count as equal; the temperature
		// unit is ignored, so responses that differ only in unit compare equal.
		if (mForecasts != null ? !mForecasts.equals(that.mForecasts) : that.mForecasts != null) return false;
		return !(mZip != null ? !mZip.equals(that.mZip) : that.mZip != null);

	}
}
