/*
 * Shows a dashboard card with a swipeable weather forecast. shouldRefreshCard pulls the cached
 * forecast response and reports a change only when it differs from the stored one. doRefreshCard
 * then hides the card, or fills the header and pages from that stored response.
 * updateForecastItems splits the forecast list into a first-day page and, for two or more days, a
 * summary page, and WeatherPagerAdapter turns each list into a single-day or summary page by its
 * size. Both page classes inflate their layouts, fill them only while the fragment is active, and
 * share initWeatherIcon to map icon file names to drawables.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather card on the Dashboard page.
 */

public class CardWeatherFragment extends AlarmCardFragment implements ReorderableCard {
	/**
	 * Header text looked up in the card container rather than the content view; on refresh it gets
	 * the response's zip and is made visible.
	 */
	private TextView mZipTextView;
	/**
	 * Forecasts currently shown on the pager. Its size decides whether updateForecastItems
	 * rebuilds the adapter, and the summary page entry is this same list object.
	 */
	private ArrayList<WeatherForecastSummaryItem> mWeatherForecasts;
	/**
	 * Last cached response seen by shouldRefreshCard. doRefreshCard reads only this field, so it
	 * stays null until a cached response has been found.
	 */
	private GetWeatherForecastSummariesResponse mLastResponse;

	@Override
	protected void init(View content) {
		mViewPagerPage = (ViewPager) content.findViewById(R.id.card_weather_pager);
		mPageIconLayout = (LinearLayout) content.findViewById(R.id.card_weather_page_indicator_layout);
		mZipTextView = (TextView) mContainer.findViewById(R.id.card_extra_text);
		((ImageView) mContainer.findViewById(R.id.card_arrow)).setImageResource(R.drawable.icn_location);
		mWeatherForecasts = new ArrayList<WeatherForecastSummaryItem>();
		// Reset so the next shouldRefreshCard treats any cached response as new.
		mLastResponse = null;
	}

	@Override
	public PermissionsChecker getPermissionsChecker() {
		return new NoPermissionsChecker();
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	protected boolean shouldRefreshCard() {
		boolean shouldRefresh = true;
		// Each call reads the cache. When no entry exists, mLastResponse is not cleared, so
		// doRefreshCard would still draw the previous forecast.
		GetWeatherForecastSummariesResponse newResponse = getCachedResponse(GetWeatherForecastSummariesResponse.class);
		if (newResponse == null) {
			// We don't have anything to refresh to
			shouldRefresh = false;

		} else if (mLastResponse == null) {
			// We don't have a "last" response to compare to, so we're going to update
			mLastResponse = newResponse;

		} else {
			// We have both a "new" and "last" response to compare. Let's diff them
			if (mLastResponse.equals(newResponse)) {
				// Equal responses skip the redraw, but the new object still replaces the stored
				// one below.
				shouldRefresh = false;
			}

			mLastResponse = newResponse;
		}

		return shouldRefresh;
	}

	@Override
	protected void doRefreshCard() {
		// The card is shown only with at least one forecast; otherwise it is hidden and the pager
		// is left as it was.
		if (mLastResponse != null && !mLastResponse.getForecasts().isEmpty()) {
			toggleCard(true);
			updateCardHeader(mLastResponse.getZip());
			updateForecastItems(mLastResponse.getForecasts());
		} else {
			toggleCard(false);
		}
	}

	@Override
	protected boolean usesCardOverlay() {
		return false;
	}

	@Override
	public int getCardTitleResource() {
		return R.string.weather_card_title;
	}

	@Override
	public int getCardTypeEnum() {
		return 5;
	}

	@Override
	public Class getCardDataClass() {
		return GetWeatherForecastSummariesResponse.class;
	}

	@Override
	public <T extends BaseResponse> boolean cardHasData(T response) {
		// Only a weather response whose forecast list is non-null and non-empty counts. Any other
		// response type, or null, gives false.
		boolean hasData = false;
		if (response instanceof GetWeatherForecastSummariesResponse) {
			GetWeatherForecastSummariesResponse weatherResponse = (GetWeatherForecastSummariesResponse) response;
			if (weatherResponse.getForecasts() != null && !weatherResponse.getForecasts().isEmpty()) {
				hasData = true;
			}
		}
		return hasData;
	}

	private void updateCardHeader(String zipText) {
		mZipTextView.setText(zipText);
		mZipTextView.setVisibility(View.VISIBLE);
	}

	private void updateForecastItems(ArrayList<WeatherForecastSummaryItem> items) {
		// One page for the first day, plus a summary page when more days are forecasted
		// Check to see if the list size has changed
		boolean countChanged = items.size() != mWeatherForecasts.size();
		// countChanged is taken before the list is replaced. The field is empty after init, so the
		// first non-empty list always counts as changed and the adapter is created on that first
		// pass.
		mWeatherForecasts.clear();
		mWeatherForecasts.addAll(items);

		if (!mWeatherForecasts.isEmpty()) {
			ArrayList<ArrayList<WeatherForecastSummaryItem>> listForPages = new ArrayList<ArrayList<WeatherForecastSummaryItem>>();

			// Add the first page (the first day)
			ArrayList<WeatherForecastSummaryItem> firstDayList = new ArrayList<WeatherForecastSummaryItem>();
			firstDayList.add(mWeatherForecasts.get(0));
			listForPages.add(firstDayList);

			// Unless there's only one day forecasted, add a summary page with all days
			if (mWeatherForecasts.size() > 1) {
				// Example: 3 forecasts give pages [day0] and [day0, day1, day2], while 1 forecast
				// gives only [day0]. The second entry is the mWeatherForecasts object itself.
				listForPages.add(mWeatherForecasts);
			}

			// The same count reuses the adapter installed earlier and refreshes its pages. A
			// different count, such as 1 to 3, can change the number of pages from 1 to 2, so a
			// new adapter is built.
			if (countChanged) {
				initViewPager(new WeatherPagerAdapter(listForPages));
			} else {
				((WeatherPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(listForPages);
			}
		} else {
			// No forecasts, hide the card
			toggleCard(false);
		}
	}

	@Override
	protected int getContentLayoutResource() {
		return R.layout.card_weather_fragment;
	}

	@Override
	public int getContainerId() {
		return R.id.frag_card_container_weather;
	}

	@Override
	public int getContainerParentId() {
		return 2097152005;
	}

	@Override
	protected AlarmFragment getFragmentToLaunch() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When we resume, make sure the first day's page shows up
		if (mViewPagerPage != null && !mWeatherForecasts.isEmpty()) {
			// Returns the pager to the first-day page. This is skipped while the pager field is
			// unset or no forecasts have been stored.
			mViewPagerPage.setCurrentItem(0);
		}
	}

	/**
	 * Methods and classes for displaying the forecast information.
	 **/

	private class WeatherPagerAdapter extends BaseCardPagerAdapter<WeatherCardPagerPage, ArrayList<WeatherForecastSummaryItem>> {
		WeatherPagerAdapter(List<ArrayList<WeatherForecastSummaryItem>> forecastsForPage) {
			super(forecastsForPage);
		}

		@Override
		public WeatherCardPagerPage getPageForItem(ArrayList<WeatherForecastSummaryItem> forecastsForPage) {
			// A list of two or more items is the summary. updateForecastItems builds a single-item
			// list only for the first page, so size 1 maps to the single-day page.
			return forecastsForPage.size() > 1 ? new WeatherCardForecastSummaryPage(forecastsForPage) : new WeatherCardSingleDayForecastPage
					(forecastsForPage);
		}
	}

	interface WeatherCardPagerPage extends CardPagerPage<ArrayList<WeatherForecastSummaryItem>> {

	}

	private class WeatherCardForecastSummaryPage implements WeatherCardPagerPage {

		/**
		 * Replaced by a freshly inflated layout on each refresh(list), so the columns built for
		 * the earlier list go away with the old view.
		 */
		private View mmPage;

		private ArrayList<WeatherForecastSummaryItem> mmWeatherForecastSummaryItems = new ArrayList<WeatherForecastSummaryItem>();

		WeatherCardForecastSummaryPage(ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem) {
			refresh(weatherForecastSummaryItem);
		}

		@Override
		public View getPage() {
			return mmPage;
		}

		@Override
		public void refresh() {
			AlarmLogger.i("weatherSummary refresh()");
			// While the fragment is not active, the inflated page is left unfilled.
			if (isActiveFragment()) {
				setViews(mmPage);

			}

		}

		@Override
		public void refresh(ArrayList<WeatherForecastSummaryItem> WeatherForecastSummaryItem) {
			AlarmLogger.i("weatherSummary refresh(item)" + WeatherForecastSummaryItem.toString());

			// Inflated against the pager for layout params only and not attached; the adapter
			// supplies it through getPage.
			mmPage = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_page, mViewPagerPage, false);
			mmWeatherForecastSummaryItems.clear();
			mmWeatherForecastSummaryItems.addAll(WeatherForecastSummaryItem);
			refresh();
		}

		private void setViews(View page) {

			// Find our parent layout, which will have a column granted to each day
			LinearLayout parent = (LinearLayout) page.findViewById(R.id.card_weather_summary_parent_layout);
			// The weight sum is one more than the day count while each column weighs 1. With 3
			// days the sum is 4, so the columns fill 3/4 of the row.
			parent.setWeightSum(mmWeatherForecastSummaryItems.size() + 1);

			// Iterate through the list of forecasts, showing the info
			for (int i = 0; i < mmWeatherForecastSummaryItems.size(); i++) {
				// Each column gets zero width and weight 1, so every day receives an equal share
				// of the row.
				View weatherColumnToAdd = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_day_column, mViewPagerPage, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				weatherColumnToAdd.setLayoutParams(params);
				initWeatherColumn(mmWeatherForecastSummaryItems.get(i), weatherColumnToAdd);
				parent.addView(weatherColumnToAdd);
			}
		}

		private void initWeatherColumn(WeatherForecastSummaryItem weather, View weatherColumnView) {
			ImageView icon = (ImageView) weatherColumnView.findViewById(R.id.card_weather_column_icon);
			initWeatherIcon(weather.getWeatherIcon(), icon);
			TextView day = (TextView) weatherColumnView.findViewById(R.id.card_weather_column_day);
			TextView high = (TextView) weatherColumnView.findViewById(R.id.card_weather_column_high);
			TextView low = (TextView) weatherColumnView.findViewById(R.id.card_weather_column_low);

			// The date is parsed in the AlarmDateUtils time zone and shown as an upper-cased day
			// of the week.
			day.setText(StringUtils.getDayOfWeekFormatted(getActivity(),
					StringUtils.parseXmlDateWithTimeZone(weather.getWeatherDate(), AlarmDateUtils.getTimeZone()).getTime()).toUpperCase());
			high.setText(ThermostatUtils.formatTemperature(weather.getMaxTemp(), true, getResources()));
			low.setText(ThermostatUtils.formatTemperature(weather.getMinTemp(), true, getResources()));
		}
	}

	private class WeatherCardSingleDayForecastPage implements WeatherCardPagerPage {

		private WeatherForecastSummaryItem mmItem;
		/**
		 * Field initializers run before the constructor body, so this layout exists before the
		 * constructor's refresh(list) fills it.
		 */
		private View mmPage = LayoutInflater.from(getMainActivity()).inflate(R.layout.card_weather_day_page, mViewPagerPage, false);

		@Override
		public View getPage() {
			return mmPage;
		}

		@Override
		public void refresh() {
			if (isActiveFragment()) {
				setViews(mmItem);
			}
		}

		@Override
		public void refresh(ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem) {
			// Only the first item is used; an empty list throws IndexOutOfBoundsException here.
			mmItem = weatherForecastSummaryItem.get(0);
			refresh();
		}

		WeatherCardSingleDayForecastPage(ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItem) {
			refresh(weatherForecastSummaryItem);
		}

		private void setViews(WeatherForecastSummaryItem weatherForecastSummaryItem) {
			String weatherIconName = weatherForecastSummaryItem.getWeatherIcon();
			ImageView weatherIcon = (ImageView) mmPage.findViewById(R.id.card_weather_image);
			initWeatherIcon(weatherIconName, weatherIcon);
			initDayForecastTexts(weatherForecastSummaryItem);
		}

		private void initDayForecastTexts(WeatherForecastSummaryItem weatherForecastSummaryItem) {
			TextView dateText = (TextView) mmPage.findViewById(R.id.card_weather_date);
			TextView highTempText = (TextView) mmPage.findViewById(R.id.card_weather_temperature_high);
			TextView lowTempText = (TextView) mmPage.findViewById(R.id.card_weather_temperature_low);
			TextView descText = (TextView) mmPage.findViewById(R.id.card_weather_description);

			// The date is parsed the same way as in the summary columns, but formatted by
			// getWeatherCardDateFormatted and not upper-cased.
			dateText.setText(StringUtils.getWeatherCardDateFormatted(getActivity(),
					StringUtils.parseXmlDateWithTimeZone(weatherForecastSummaryItem.getWeatherDate(), AlarmDateUtils.getTimeZone()).getTime()));
			highTempText.setText(ThermostatUtils.formatTemperature(weatherForecastSummaryItem.getMaxTemp(), true, getResources()));
			lowTempText.setText(ThermostatUtils.formatTemperature(weatherForecastSummaryItem.getMinTemp(), true, getResources()));
			descText.setText(weatherForecastSummaryItem.getWeatherDesc());
		}
	}

	/**
	 * The name must exactly match one of a fixed set of file names. Any other name leaves the
	 * ImageView's current image unchanged. Both page types call this.
	 */
	private void initWeatherIcon(String weatherIconName, ImageView weatherIcon) {

		// Determine and set the weather icon
		if (weatherIconName.contentEquals("sun_partly.png")) {
			weatherIcon.setImageResource(R.drawable.sun_partly);
		} else if (weatherIconName.contentEquals("cloudy_mostly.png")) {
			weatherIcon.setImageResource(R.drawable.cloudy_mostly);
		} else if (weatherIconName.contentEquals("cloudy_partly.png")) {
			weatherIcon.setImageResource(R.drawable.cloudy_partly);
		} else if (weatherIconName.contentEquals("fog.png")) {
			weatherIcon.setImageResource(R.drawable.fog);
		} else if (weatherIconName.contentEquals("freezing_wintry_precip.png")) {
			weatherIcon.setImageResource(R.drawable.freezing_wintry_precip);
		} else if (weatherIconName.contentEquals("rain_heavy.png")) {
			weatherIcon.setImageResource(R.drawable.rain_heavy);
		} else if (weatherIconName.contentEquals("rain_light.png")) {
			weatherIcon.setImageResource(R.drawable.rain_light);
		} else if (weatherIconName.contentEquals("snow_flurries.png")) {
			weatherIcon.setImageResource(R.drawable.snow_flurries);
		} else if (weatherIconName.contentEquals("snow_heavy.png")) {
			weatherIcon.setImageResource(R.drawable.snow_heavy);
		} else if (weatherIconName.contentEquals("sun.png")) {
			weatherIcon.setImageResource(R.drawable.sun);
		} else if (weatherIconName.contentEquals("temperature_cold.png")) {
			weatherIcon.setImageResource(R.drawable.temperature_cold);
		} else if (weatherIconName.contentEquals("temperature_hot.png")) {
			weatherIcon.setImageResource(R.drawable.temperature_hot);
		} else if (weatherIconName.contentEquals("tstorms.png")) {
			weatherIcon.setImageResource(R.drawable.tstorms);
		} else if (weatherIconName.contentEquals("wind_strong_blustery.png")) {
			weatherIcon.setImageResource(R.drawable.wind_strong_blustery);
		}
	}
}
