/*
 * Shows one day of sensor activity for the selected customer as a chart of time bars, with one
 * category per sensor name or, in room mode, per room. onStart, the date controls and the mode
 * toggles lead to doRefresh, which queues a wellness request for mCurrentDate; the reply arrives
 * in doHandleUpdate, which passes the list to updateWellnessItems, and that rebuilds the chart
 * through createSensorActivityGraph and the data builders. Every time is plotted as 1440 minus the
 * minute of day, so normalizeValue, the label renderer and mTimePeriods must agree on that
 * mapping. The label renderer reads the chart back out of its container, so the chart must be that
 * container's first child, with the background series added first.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WellnessPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.WellnessActivityRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessActivityResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessSensorActivityItem;
import com.telerik.android.common.Function;
import com.telerik.android.common.math.RadRect;
import com.telerik.android.common.math.RadSize;
import com.telerik.widget.chart.engine.axes.AxisLabelModel;
import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.engine.axes.common.AxisLabelFitMode;
import com.telerik.widget.chart.engine.axes.common.AxisPlotMode;
import com.telerik.widget.chart.engine.axes.common.AxisVerticalLocation;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.databinding.FieldNameDataPointBinding;
import com.telerik.widget.chart.engine.decorations.annotations.custom.CustomAnnotationRenderer;
import com.telerik.widget.chart.visualization.annotations.cartesian.CartesianCustomAnnotation;
import com.telerik.widget.chart.visualization.annotations.cartesian.CartesianGridLineAnnotation;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.RangeBarSeries;
import com.telerik.widget.chart.visualization.common.CartesianAxis;
import com.telerik.widget.chart.visualization.common.renderers.CartesianAxisLabelRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class WellnessActivityFragment extends AlarmFragment {
	/**
	 * Shown instead of the chart when the loaded list is empty.
	 */
	private TextView mNoWellnessText;
	private TextView mBySensorButton;
	private TextView mByRoomButton;
	private FrameLayout mSensorActivityDetailGraphContainer;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Copy of the last list passed to updateWellnessItems; created in onCreateView and refilled in
	 * place on each update.
	 */
	private ArrayList<WellnessActivityItem> mWellnessActivityItems;
	private ProgressBar mProgressBar;
	private TextView mLegendTextEmergency;
	private TextView mLegendTextAlert;
	private TextView mLegendTextActivated;
	private ImageView mLegendEmergency;
	private ImageView mLegendAlert;
	private ImageView mLegendActivated;
	private RelativeLayout mLegendView;
	// Navigation Arrow
	private LinearLayout mPrevDayButton;
	private LinearLayout mNextDayButton;
	private TextView mTimeFrame;
	/**
	 * Days before today for the shown date, kept between 0 and 60 by the arrow handlers; 0 means
	 * today, which enables the current-time line and bars that end now.
	 */
	private int mDaysBack;
	/**
	 * True plots one category per sensor name, false one per room; restored from saved state and
	 * switched by the two mode buttons.
	 */
	private boolean mSensorMode;

	/**
	 * Keyed by minute of day (0, 360, 720, 1080, 1440), holding the formatted clock text for the
	 * vertical axis labels; filled by initTimeLegend.
	 */
	private HashMap<Double, String> mTimePeriods;
	private TextView mTitle;
	/**
	 * Layout holding all controls: the main layout in the tablet layout, otherwise the separately
	 * inflated scrollable content.
	 */
	private View mContent;

	/**
	 * Captured once in onCreate; sets the day the time legend is built from and the latest date
	 * the picker allows.
	 */
	private Date mToday;
	/**
	 * Date sent with each request; changed by handleNavigationButtonClick and saved across
	 * recreation.
	 */
	private Date mCurrentDate;

	/**
	 * Pixel sizes read once in onCreateView and used by the annotations and axes of every chart
	 * built later.
	 */
	private int annotationStrokeWidth;
	private int majorStrokeWidth;
	private int minorStrokeWidth;

	private int labelSize;
	private int labelMargin;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both fields get the same current instant; a Date stores only milliseconds, so the
		// calendar's time zone does not change it.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		mToday = calendar.getTime();
		mCurrentDate = calendar.getTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View root = inflater.inflate(R.layout.wellness_fragment, container, false);

		mNoWellnessText = (TextView) root.findViewById(R.id.wellness_no_wellness_found_text);


		mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.wellness_refresh_layout);

		// The tablet layout has no wellness_refresh_layout, so a null lookup selects the tablet
		// branch, where content sits directly in the main layout; otherwise the scrollable content
		// is inflated on its own and placed inside the refresh layout.
		if (mSwipeRefreshLayout == null) {
			mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.wellness_refresh_layout_tablet);
			LinearLayout mainContent = (LinearLayout) root.findViewById(R.id.wellness_main_layout);
			mContent = mainContent;
		} else {
			ScrollView scrollableView = (ScrollView) inflater.inflate(R.layout.wellness_fragment_scrollable_content, null, false);
			LinearLayout scrollableContent = (LinearLayout) scrollableView.findViewById(R.id.wellness_scrollable_content);
			mContent = scrollableContent;

			mSwipeRefreshLayout.addView(scrollableView);
		}

		mSensorActivityDetailGraphContainer = (FrameLayout) mContent.findViewById(R.id.wellness_sensor_activity_graph_container);

		mTitle = (TextView) mContent.findViewById(android.support.design.R.id.title);

		mBySensorButton = (TextView) mContent.findViewById(R.id.by_sensor_button);
		mByRoomButton = (TextView) mContent.findViewById(R.id.by_room_button);

		mLegendView = (RelativeLayout) mContent.findViewById(R.id.legend_view);
		mPrevDayButton = (LinearLayout) mContent.findViewById(R.id.wellness_prev_arrow);
		mNextDayButton = (LinearLayout) mContent.findViewById(R.id.wellness_next_arrow);
		mTimeFrame = (TextView) mContent.findViewById(R.id.wellness_time_frame);

		mLegendTextEmergency = (TextView) mContent.findViewById(R.id.legend_text_1);
		mLegendTextAlert = (TextView) mContent.findViewById(R.id.legend_text_2);
		mLegendTextActivated = (TextView) mContent.findViewById(R.id.legend_text_3);

		mLegendEmergency = (ImageView) mContent.findViewById(R.id.legend_glyph_1);
		mLegendAlert = (ImageView) mContent.findViewById(R.id.legend_glyph_2);
		mLegendActivated = (ImageView) mContent.findViewById(R.id.legend_glyph_3);

		mProgressBar = (ProgressBar) mContent.findViewById(R.id.wellness_activity_progress_bar);
		// The detail buttons, page indicator and view pager are hidden on this screen; the pager
		// wrapper exists only in some layouts, hence the null check.
		mContent.findViewById(R.id.wellness_sensor_activity_details_button_layout).setVisibility(View.GONE);
		mContent.findViewById(R.id.page_indicator_layout).setVisibility(View.GONE);
		mContent.findViewById(R.id.wellness_view_pager).setVisibility(View.GONE);
		mContent.findViewById(R.id.sensor_activity_button_divider).setVisibility(View.GONE);
		if (mContent.findViewById(R.id.wellness_view_pager_wrapper) != null) {
			mContent.findViewById(R.id.wellness_view_pager_wrapper).setVisibility(View.GONE);
		}
		mContent.findViewById(R.id.wellness_sensor_activity_details_button_ending_divider).setVisibility(View.GONE);

		((TextView) mContent.findViewById(R.id.wellness_time_frame_space_measurement)).setText(getResources().getString(R.string.wellness_time_frame_measurement_one_date));

		mTitle.setText(getResources().getString(R.string.wellness_daily_sensor_activity));

		// Default mode; replaced below when there is saved state.
		mSensorMode = true;

		//for annotations
		annotationStrokeWidth = getResources().getDimensionPixelSize(R.dimen.wellness_annotation_stroke_width);
		majorStrokeWidth = getResources().getDimensionPixelSize(R.dimen.wellness_major_stroke_width);
		minorStrokeWidth = getResources().getDimensionPixelSize(R.dimen.wellness_minor_stroke_width);

		//for axes
		labelSize = getResources().getDimensionPixelSize(R.dimen.wellness_axis_label_text_size);
		labelMargin = getResources().getDimensionPixelSize(R.dimen.wellness_axis_label_margin);

		// Saved values are read before the init methods run, so the toggle buttons and navigation
		// view show the restored mode and date. The keys match onSaveInstanceState.
		if (savedInstanceState != null) {
			mSensorMode = savedInstanceState.getBoolean("EXTRA_SENSOR_MODE");
			mDaysBack = savedInstanceState.getInt("EXTRA_DAYS_BACK");
			mCurrentDate = new Date(savedInstanceState.getLong("EXTRA_CURRENT_DATE"));
		}



		// initTimeLegend must run before any chart is drawn, because the vertical label renderer
		// looks up mTimePeriods.
		initTimeLegend();
		initStandardControls();
		initNavigationView();
		initLegendView();

		// Created here; the first data only arrives after onStart calls doRefresh.
		mWellnessActivityItems = new ArrayList<>();

		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle saved) {
		super.onSaveInstanceState(saved);

		saved.putBoolean("EXTRA_SENSOR_MODE", mSensorMode);
		saved.putInt("EXTRA_DAYS_BACK", mDaysBack);
		saved.putLong("EXTRA_CURRENT_DATE", mCurrentDate.getTime());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reloads each time the fragment starts, so returning to the screen shows fresh data for
		// mCurrentDate.
		doRefresh();
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	@Override
	public int getTitleResource() {
		return R.string.menu_wellness;
	}

	@Override
	public PermissionsChecker getPermissionsChecker() {
		return new WellnessPermissionsChecker();
	}

	//___ Refresh methods
	@Override
	public void doRefresh() {
		// A customer id of -1 means none is selected, so no request is sent and the controls are
		// left as they are.
		int customerNumber = getSelectedCustomerId();
		if (customerNumber != -1) {
			// disable nav buttons
			mPrevDayButton.setEnabled(false);
			mNextDayButton.setEnabled(false);
			mTimeFrame.setEnabled(false);

			// The date controls disabled above stay off until doHandleUpdate re-enables them, so
			// mDaysBack and mCurrentDate cannot change while a request is pending.
			WellnessActivityRequest request = new WellnessActivityRequest(customerNumber, mCurrentDate);
			request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
			getApplicationInstance().getRequestProcessor().queueRequest(request);

			// Hides the chart and legend until updateWellnessItems puts them back.
			showProgressBar();
		}

	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public SwipeRefreshLayout getRefreshableView() {
		return mSwipeRefreshLayout;
	}

	/**
	 * Re-enables the date controls disabled in doRefresh and redraws the chart from the returned
	 * activity list.
	 */
	@Override
	public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateData) {

		// enable nav buttons
		mPrevDayButton.setEnabled(true);
		mNextDayButton.setEnabled(true);
		mTimeFrame.setEnabled(true);

		updateWellnessItems(((GetWellnessActivityResponse) response).getActivityList());
	}

	@Override
	public boolean isUpdateRelevant(String responseClass) {
		// Matches on the request's class name, so only replies to WellnessActivityRequest reach
		// doHandleUpdate.
		return responseClass.equals(WellnessActivityRequest.class.getCanonicalName());
	}


	//Time legend along horizontal axis.
	private void initTimeLegend() {
		// Builds the five vertical-axis labels at six-hour steps from midnight of mToday. Trace:
		// the loop stores 0 for midnight, 360 for 06:00, 720 for 12:00, 1080 for 18:00, and 1440
		// for hour 24, which the lenient Calendar rolls over to the next midnight. The keys are
		// the minute values the label renderer gets after undoing normalizeValue.
		mTimePeriods = new HashMap<>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(mToday);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Date date = cal.getTime();
		int timeIncrements = 6;
		int hours = 0;
		double timePeriod = 0; // minutes
		for (int i = 0; i < 5; i++) {
			String timeFormatted = StringUtils.getWellnessTimeFormatted(getAlarmActivity(), date.getTime(), false, true);
			mTimePeriods.put(timePeriod, timeFormatted);
			hours += timeIncrements;
			timePeriod += (60 * timeIncrements);
			cal.set(Calendar.HOUR_OF_DAY, hours);
			date = cal.getTime();

		}
	}

	private void initStandardControls() {
		mBySensorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToSensorView();
			}
		});

		mByRoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToRoomView();
			}
		});

		// Applies the initial or restored mode to the buttons' enabled state and colors.
		updateToggleButtons();
	}

	private void initNavigationView() {
		// Each arrow moves one day and reloads; the bounds 0 and 60 match the range given to the
		// date picker, and updateNavigationView hides the arrow at each bound once data arrives.
		mPrevDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//60 days back is max
				if (mDaysBack < 60) {
					mDaysBack += 1;
					handleNavigationButtonClick(mDaysBack);
				}
			}
		});

		mNextDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//today is lowest
				if (mDaysBack > 0) {
					mDaysBack -= 1;
					handleNavigationButtonClick(mDaysBack);
				}
			}
		});

		// The date text opens a picker whose result comes back through onDialogFinished.
		mTimeFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragmentDialog(createDatePickerDialog());
			}
		});


		setButtonDim(mPrevDayButton);
		setButtonDim(mNextDayButton);
		setButtonDim(mTimeFrame);

		// Shows the date text and arrow visibility before the first reply arrives.
		updateNavigationView();
	}

	/*
	Legend Logic
	 */

	private void initLegendView() {
		//Get bitmap from resource drawable, color it
		Bitmap bmpEmergency = BitmapFactory.decodeResource(getResources(), R.drawable.block);
		// Three bitmaps are decoded from one drawable so each ImageView gets its own drawable; the
		// multiply filters below then tint each one separately, in the same colors
		// populateActivityGraph uses for the matching series.
		Bitmap bmpAlert = BitmapFactory.decodeResource(getResources(), R.drawable.block);
		Bitmap bmpActivated = BitmapFactory.decodeResource(getResources(), R.drawable.block);

		mLegendEmergency.setBackground(new BitmapDrawable(this.getResources(), bmpEmergency));
		mLegendAlert.setBackground(new BitmapDrawable(this.getResources(), bmpAlert));
		mLegendActivated.setBackground(new BitmapDrawable(this.getResources(), bmpActivated));


		mLegendEmergency.getBackground().setColorFilter(getResources().getColor(R.color.button_red),
				PorterDuff.Mode.MULTIPLY);
		mLegendAlert.getBackground().setColorFilter(getResources().getColor(R.color.button_orange),
				PorterDuff.Mode.MULTIPLY);
		mLegendActivated.getBackground().setColorFilter(getResources().getColor(R.color.brite_energy_blue),
				PorterDuff.Mode.MULTIPLY);

		mLegendTextEmergency.setText(getResources().getString(R.string.wellness_emergency));
		mLegendTextAlert.setText(getResources().getString(R.string.wellness_alert));
		mLegendTextActivated.setText(getResources().getString(R.string.wellness_activated));
	}


	/**
	 * Display the loading progress bar
	 */
	private void showProgressBar() {
		// Hides the chart and legend while a request is pending; updateWellnessItems hides the bar
		// again.
		mProgressBar.setVisibility(View.VISIBLE);
		mSensorActivityDetailGraphContainer.setVisibility(View.GONE);
		mLegendView.setVisibility(View.GONE);
	}

	/**
	 * Switch to the sensor view mode and update plot
	 */
	private void switchToSensorView() {
		mSensorMode = true;
		updateToggleButtons();
		completeSwitchToView();
	}

	/**
	 * Switch to the room view mode and update plot
	 */
	private void switchToRoomView() {
		mSensorMode = false;

		updateToggleButtons();
		completeSwitchToView();
	}

	/**
	 * Calls the plotter with the correct response
	 */
	private void completeSwitchToView() {
		// Redraws from the cached reply without a network call when one exists, so switching modes
		// only sends a request if getCachedResponse returns null.
		GetWellnessActivityResponse wellnessActivityResponse = getCachedResponse(GetWellnessActivityResponse.class);

		if (wellnessActivityResponse != null) {
			updateWellnessItems(wellnessActivityResponse.getActivityList());
		} else {
			doRefresh();
		}
	}

	/**
	 * Update the toggle Mode buttons
	 */
	private void updateToggleButtons() {
		// The button for the active mode is disabled and white, so pressing it again does nothing;
		// the other one stays enabled.
		mBySensorButton.setEnabled(!mSensorMode);
		mByRoomButton.setEnabled(mSensorMode);


		if (mSensorMode) {
			mBySensorButton.setTextColor(getResources().getColor(R.color.white));
			setTextColorForButton(mByRoomButton);
		} else {
			mByRoomButton.setTextColor(getResources().getColor(R.color.white));
			setTextColorForButton(mBySensorButton);
		}
	}

	/**
	 * Updates the whole day/days.
	 */
	private void updateNavigationView() {
		// Called after each reply, so the date text and arrows show the date that was just loaded.
		mTimeFrame.setText(StringUtils.getWellnessDateFormatted(getAlarmActivity(), mCurrentDate.getTime()));

		// hide button when in boundary days
		mPrevDayButton.setVisibility((mDaysBack == 60) ? View.INVISIBLE : View.VISIBLE);
		// The previous arrow hides at 60 days back and the next arrow at today; INVISIBLE keeps
		// their space, so the date text does not move.
		mNextDayButton.setVisibility((mDaysBack != 0) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns true if the selected date is the current date.
	 *
	 * @return {true} if today, otherwise {false}
	 */
	private boolean currentDateIsToday() {
		// Only the day count is checked, so the current-time line and bars ending now depend on
		// mDaysBack being 0, not on mCurrentDate.
		return mDaysBack == 0;
	}

	/**
	 * Returns number of minutes past midnight today
	 *
	 * @return number of minutes past midnight
	 */
	private int getNowMinutes() {
		return AlarmDateUtils.getMinutesAfterMidnight();
	}

	/**
	 * Replaces mCurrentDate with the date the given number of days before today and reloads;
	 * callers update mDaysBack first.
	 */
	private void handleNavigationButtonClick(int days) {
		mCurrentDate = AlarmDateUtils.getDateFromDaysBack(days);
		doRefresh();
	}

	/**
	 * Passed to the date picker and checked in onDialogFinished to recognise its result.
	 */
	private static final int ACTION_ID_GET_INPUT_STRING = 0x01;

	@Override
	public void onDialogFinished(int actionId, int resultCode, Intent data) {
		switch (actionId) {
			case ACTION_ID_GET_INPUT_STRING:
				// Result code 1 is treated as a chosen date; cal is cleared first so it holds
				// midnight of the picked day, with no time fields left over from the current time.
				if (resultCode == 1) {
					Calendar cal = Calendar.getInstance();
					cal.clear();

					Bundle extras = data.getBundleExtra("extra_args");
					if (extras != null) {
						cal.set(
								extras.getInt("date_picker_year"),
								extras.getInt("date_picker_month"),
								extras.getInt("date_picker_day")
						);
					}

					Calendar today = Calendar.getInstance();
					// mDaysBack comes directly from the picked date; the picker is given 60 days
					// back as its minimum and today as its maximum, the same range the arrows keep
					// to.
					mDaysBack = AlarmDateUtils.daysBetween(cal, today);
					handleNavigationButtonClick(mDaysBack);
				}
				break;
		}
	}


	/**
	 * Creates a date picker dialog.
	 */
	private AlarmDialogFragmentNew createDatePickerDialog() {
		// The earliest selectable date is 60 days back, matching the previous arrow's limit, and
		// the latest is mToday; mCurrentDate preselects the shown day.
		long minDate = AlarmDateUtils.getDateFromDaysBack(60).getTime();
		long maxDate = mToday.getTime();

		return DatePickerDialog.newInstance(this, ACTION_ID_GET_INPUT_STRING, minDate, maxDate, mCurrentDate);
	}

	/**
	 * Updates the chart with wellness activity for the selected period and selected tab.
	 */
	private void updateWellnessItems(ArrayList<WellnessActivityItem> wellnessActivityItems) {
		if (wellnessActivityItems.size() != mWellnessActivityItems.size()) {
		}
		// The list is copied into mWellnessActivityItems, while the chart below is built from the
		// argument itself.
		mWellnessActivityItems.clear();
		for (WellnessActivityItem wellnessActivityItem : wellnessActivityItems) {
			mWellnessActivityItems.add(wellnessActivityItem);
		}

		// A non-empty list shows the chart and legend; an empty one shows the no-data text
		// instead.
		if (mWellnessActivityItems.size() > 0) {

			mSensorActivityDetailGraphContainer.setVisibility(View.VISIBLE);
			mLegendView.setVisibility(View.VISIBLE);
			mNoWellnessText.setVisibility(View.GONE);

			updateNavigationView();

			// plot the graph
			mSensorActivityDetailGraphContainer.removeAllViews();
			// The old chart is removed first: renderLabelNoFitMode reads child 0 of this
			// container, so that child must be the chart just added.
			mSensorActivityDetailGraphContainer.addView(createSensorActivityGraph(wellnessActivityItems));
		} else {
			mSensorActivityDetailGraphContainer.setVisibility(View.GONE);
			mNoWellnessText.setVisibility(View.VISIBLE);

			updateNavigationView();
		}

		// Runs on both branches, ending the progress display and calling clearRefreshing for the
		// swipe gesture.
		mProgressBar.setVisibility(View.GONE);

		clearRefreshing();
	}

	/**
	 * Creates the activity graph and fills it with the given items.
	 *
	 * @return The view graph to show
	 */
	private RadCartesianChartView createSensorActivityGraph(ArrayList<WellnessActivityItem> items) {
		// Builds a new chart each time: categories along the top, a 0 to 1440 minute axis, hourly
		// grid lines, an optional current-time line, and then the four series. Callers pass a
		// non-empty list, since sensor mode reads items.get(0).
		RadCartesianChartView sensorActivityGraph = new RadCartesianChartView(getAlarmActivity());

		sensorActivityGraph.setLayerType(View.LAYER_TYPE_NONE, null);

		CategoricalAxis horizontalAxis = new CategoricalAxis();
		horizontalAxis.setLabelFitMode(AxisLabelFitMode.NONE);
		horizontalAxis.setVerticalLocation(AxisVerticalLocation.TOP);
		horizontalAxis.setLineColor(Color.TRANSPARENT);
		horizontalAxis.setTickColor(Color.TRANSPARENT);

		// Horizontal labels use fit mode NONE and are drawn by renderLabelNoFitMode, which
		// shortens a name to the width of its bar.
		horizontalAxis.setLabelRenderer(new CustomLabelRenderer(horizontalAxis, Paint.Align.LEFT));
		horizontalAxis.setLabelSize(labelSize);
		horizontalAxis.setLabelTextColor(Color.GRAY);
		horizontalAxis.setLabelMargin(labelMargin);

		horizontalAxis.setPlotMode(AxisPlotMode.BETWEEN_TICKS);
		horizontalAxis.setCanApplyPalette(false);

		LinearAxis verticalAxis = new LinearAxis();
		verticalAxis.setLabelFitMode(AxisLabelFitMode.MULTI_LINE);
		// Ticks every 180 minutes up to 1440; with a label interval of 2 only every 360 minutes
		// gets a label, so each label value lands on a key of mTimePeriods.
		verticalAxis.setMajorStep(6 * 30); // minutes
		verticalAxis.setMaximum(24 * 60);
		verticalAxis.setLineColor(Color.TRANSPARENT);
		verticalAxis.setTickColor(Color.TRANSPARENT);

		verticalAxis.setLabelInterval(2);
		// vertical label renderer
		verticalAxis.setLabelRenderer(new CustomLabelRenderer(verticalAxis, Paint.Align.RIGHT));
		verticalAxis.setLabelSize(labelSize);
		verticalAxis.setLabelTextColor(Color.GRAY);
		verticalAxis.setLabelMargin(labelMargin);

		// Turns each tick value into a plain integer string, for example 1080.0 into "1080";
		// renderLabelMultiLine parses it back and maps it to clock text.
		verticalAxis.setLabelValueToStringConverter(new Function<Object, String>() {
			@Override
			public String apply(Object typedValue) {
				MajorTickModel val = (MajorTickModel) typedValue;
				double doubleVal = val.value();
				String intVal = String.valueOf((int) doubleVal);

				return intVal;
			}
		});

		verticalAxis.setCanApplyPalette(false);

		ArrayList<String> rooms = getRooms(items);

		// setup pan and zoom behavior
		ChartPanAndZoomBehavior panZoomBehavior = new ChartPanAndZoomBehavior();
		// Sensor mode always uses pan mode 1; room mode uses it only with more than three rooms,
		// and 0 otherwise. The zoom itself is set by setZoom at the end.
		panZoomBehavior.setPanMode(mSensorMode ? 1 : (rooms.size() > 3 ? 1 : 0));
		panZoomBehavior.setZoomMode(0);
		sensorActivityGraph.getBehaviors().add(panZoomBehavior);

		String category;
		// The grid annotations need an existing category as their anchor; the first sensor name or
		// first room is used, and the empty string only when no room was found.
		if (mSensorMode) {
			category = items.get(0).getSensorName();
		}
		else {
			if (rooms.size() > 0) {
				category = rooms.get(0);
			}
			else {
				category = "";
			}
		}


		AnnotationRenderer annotationRenderer = new AnnotationRenderer();

		// draw hourly tick lines, every third one major
		for (int i = 0; i < 25; i++) {
			// Lines at every hour from 0 to 24, with hours divisible by 3 tagged "Major". The raw
			// minute is used without normalizeValue, but 1440 minus a multiple of 60 is again a
			// multiple of 60, and 24 is divisible by 3, so the same lines and the same major ones
			// result.
			double time = (60 * i);
			CartesianCustomAnnotation annotation = new CartesianCustomAnnotation(verticalAxis, horizontalAxis, time, category, (i % 3 == 0) ? "Major" : "Minor");
			annotation.setContentRenderer(annotationRenderer);
			// One below the current-time line's z-index, so that line is drawn above the grid.
			annotation.setZIndex(Integer.MAX_VALUE - 1);
			sensorActivityGraph.getAnnotations().add(annotation);
		}

		// Only for today: marks now at 1440 minus the minutes past midnight, so 14:30, which is
		// 870 minutes, is plotted at 570.
		if (currentDateIsToday()) {
			// draw annotation marker for current time
			CartesianGridLineAnnotation annotation = new CartesianGridLineAnnotation(verticalAxis, normalizeValue(getNowMinutes()));
			annotation.setStrokeColor( getResources().getColor(R.color.button_gray));

			annotation.setStrokeWidth(annotationStrokeWidth);
			annotation.setZIndex(Integer.MAX_VALUE);
			annotation.setCanApplyPalette(false);

			sensorActivityGraph.getAnnotations().add(annotation);
		}

		sensorActivityGraph.setHorizontalAxis(horizontalAxis);
		sensorActivityGraph.setVerticalAxis(verticalAxis);

		populateActivityGraph(getResources(), sensorActivityGraph, items);

		// The zoom depends on the item count in both modes, not on the number of room categories.
		float zoomLevel = calculateZoomLevel(items.size());

		sensorActivityGraph.setZoom(zoomLevel, 1d);

		return sensorActivityGraph;
	}

	/**
	 * Computes the horizontal zoom level depending on the number of items.
	 *
	 * @param numberOfItems
	 * @return new zoom level
	 */
	private float calculateZoomLevel(int numberOfItems) {
		// Up to four items keep zoom 1 and five give 1.45; beyond that each further item adds
		// about 0.23 to 0.25. Trace: 6 items give deltas 1, 0, 0 and zoom 1.68; 7 give 1, 1, 0 and
		// 1.92; 9 give 2, 1, 1 and 2.40. Integer division makes each delta rise on every third
		// item, staggered so that one of them grows at each step.
		float zoomLevel = 1;
		switch (numberOfItems) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				break;
			case 5:
				zoomLevel = 1.45f;
				break;
			default:
				int delta1 = (numberOfItems / 3) - 1;
				int delta2 = ((numberOfItems - 1) / 3) - 1;
				int delta3 = ((numberOfItems - 2) / 3) - 1;

				float amount1 = delta1 * 0.23f;
				float amount2 = delta2 * 0.24f;
				float amount3 = delta3 * 0.25f;

				zoomLevel = 1.45f + amount1 + amount2 + amount3;
		}
		return zoomLevel;
	}

	/**
	 * Populates the view graph with data from response
	 *
	 * @param graph The graph to add data to
	 */
	private void populateActivityGraph(Resources resources, RadCartesianChartView graph, ArrayList<WellnessActivityItem> items) {
		// The colors match the legend set up in initLegendView: blue for the open/close series,
		// orange for priority 2 and red for priority 3 notifications, with light gray for the
		// full-day background.
		final int color1 = Color.LTGRAY;
		final int color2 = resources.getColor(R.color.brite_energy_blue);
		final int color3 = resources.getColor(R.color.button_orange);
		final int color4 = resources.getColor(R.color.button_red);

		ArrayList<DataClass> backgroundData = getBackgroundData(items);
		RangeBarSeries backgroundSeries = createRangeBarSeries(color1, backgroundData);


		ArrayList<DataClass> mainSeries = getOpenCloseData(items);
		RangeBarSeries mainSeries1 = createRangeBarSeries(color2, mainSeries);


		ArrayList<DataClass> alertSeries = getNotificationData(items, 2);
		RangeBarSeries alertSeries1 = createRangeBarSeries(color3, alertSeries);

		ArrayList<DataClass> emergencySeries = getNotificationData(items, 3);
		RangeBarSeries emergencySeries1 = createRangeBarSeries(color4, emergencySeries);


		// The background series must be added first: renderLabelNoFitMode reads series 0 and
		// expects the full-day bars there.
		graph.getSeries().add(backgroundSeries);
		graph.getSeries().add(mainSeries1);
		graph.getSeries().add(alertSeries1);
		graph.getSeries().add(emergencySeries1);

	}

	/**
	 * Every series reads the same DataClass fields by name: category for the slot, value as the
	 * high end and value2 as the low end. Since times are stored as 1440 minus the minute, the
	 * earlier time is the larger value.
	 */
	private RangeBarSeries createRangeBarSeries(int color, ArrayList<DataClass> data) {
		RangeBarSeries series = new RangeBarSeries();
		series.setCategoryBinding(new FieldNameDataPointBinding("category"));
		series.setHighBinding(new FieldNameDataPointBinding("value"));
		series.setLowBinding(new FieldNameDataPointBinding("value2"));
		series.setZIndex(Integer.MAX_VALUE);

		series.setFillColor(color);
		series.setStrokeColor(color);
		series.setCanApplyPalette(false);

		series.setData(data);

		return series;
	}



	/*
	Populate With Data Logic
	 */

	private ArrayList<String> getRooms(ArrayList<WellnessActivityItem> items) {
		// Returns each room at most once, in the fixed order bedroom, bathroom, living room,
		// kitchen, exterior door, other, as localized names that match what getSensorLocation
		// returns for the same location. Items without a location are skipped, and matching
		// ignores case.
		ArrayList<String> rooms = new ArrayList<>();

		ArrayList<String> bedroomDevices = new ArrayList<>();
		ArrayList<String> bathroomDevices = new ArrayList<>();
		ArrayList<String> livingroomDevices = new ArrayList<>();
		ArrayList<String> kitchenDevices = new ArrayList<>();
		ArrayList<String> exteriorDoorDevices = new ArrayList<>();
		ArrayList<String> otherDevices = new ArrayList<>();

		// get active sensor rooms
		for (WellnessActivityItem item : items) {
			// The per-room lists are only tested for being non-empty below; what they hold is not
			// used.
			String sensorLocation = item.getSensorLocation();
			if (sensorLocation != null) {
				if (item.getSensorLocation().toLowerCase().equals("Bedroom".toLowerCase())) {
					bedroomDevices.add(item.getSensorLocation());
				} else if (item.getSensorLocation().toLowerCase().equals("Bathroom".toLowerCase())) {
					bathroomDevices.add(item.getSensorLocation());
				} else if (item.getSensorLocation().toLowerCase().equals("LivingRoom".toLowerCase())) {
					livingroomDevices.add(item.getSensorLocation());
				} else if (item.getSensorLocation().toLowerCase().equals("Kitchen".toLowerCase())) {
					kitchenDevices.add(item.getSensorLocation());
				} else if (item.getSensorLocation().toLowerCase().equals("ExteriorDoor".toLowerCase())) {
					exteriorDoorDevices.add(item.getSensorLocation());
				} else {
					otherDevices.add(item.getSensorLocation());
				}
			}
		}

		// keep a fixed room order
		if (bedroomDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_bedroom));
		}
		if (bathroomDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_bathroom));
		}
		if (livingroomDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_living_room));
		}
		if (kitchenDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_kitchen));
		}
		if (exteriorDoorDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_exterior_door));
		}

		if (otherDevices.size() > 0) {
			rooms.add(getResources().getString(R.string.wellness_other));
		}

		return rooms;
	}

	/**
	 * Builds the gray full-day bars that give each category a background. Sensor mode adds one bar
	 * per item from 1440 down to 0. Room mode gives out the ordered room names one per located
	 * item; once they run out, zero-height bars labelled with one, two, three spaces keep each
	 * extra item in its own category. Example: locations bedroom, bedroom, kitchen give bars for
	 * bedroom, kitchen and one blank " ".
	 */
	private ArrayList<DataClass> getBackgroundData(ArrayList<WellnessActivityItem> items) {
		ArrayList<DataClass> categoryAndValue = new ArrayList<>();

		ArrayList<String> rooms = getRooms(items);

		// items beyond the room count get empty bars with blank labels
		int blanks = 0;
		for (int i = 0, size = items.size(); i < size; i++) {
			if (mSensorMode) {
				categoryAndValue.add(new DataClass(items.get(i).getSensorName(), 24 * 60, 0f));
			} else {
				// only draw room area if there is room provided
				if (items.get(i).getSensorLocation() != null) {
					if (!rooms.isEmpty()) {
						String roomKey = rooms.remove(0);
						categoryAndValue.add(new DataClass(roomKey, 24*60, 0f));
					} else {
						// add blank space
						blanks++;
						StringBuilder blankChars = new StringBuilder();
						for(int j=0; j <blanks; j++){
							blankChars.append(" ");
						}
						categoryAndValue.add(new DataClass(blankChars.toString(), 0f, 0f));

					}
				}
			}
		}

		return categoryAndValue;
	}

	/**
	 * Turns each item's open/close events, in list order, into bars for its category; sensor mode
	 * uses the sensor name, room mode the localized room, and items without a location are skipped
	 * in room mode. Events of other types only update the last minute and type. Trace: events (15
	 * at 480), (0 at 540) give one bar from 960 down to 900, that is 08:00 to 09:00.
	 */
	private ArrayList<DataClass> getOpenCloseData(ArrayList<WellnessActivityItem> items) {
		ArrayList<DataClass> categoryAndValue = new ArrayList<>();

		for (WellnessActivityItem item : items) {
			// Reset per item, so a period never spans two sensors.
			int lastMinute = 0;
			int lastEventType = -1;
			boolean first = true;

			String category;
			String locationUnlocalized = item.getSensorLocation();
			if(!mSensorMode &&  locationUnlocalized == null){
				continue;
			}
			if (mSensorMode) {
				category = item.getSensorName();
			} else {
				category = getSensorLocation(locationUnlocalized);
			}


			int eventCount = item.getOpenCloseEvents().size();
			if(eventCount > 0) {
				for (int i = 0; i < eventCount; i++) {
					WellnessSensorActivityItem event = item.getOpenCloseEvents().get(i);
					// draw initial close to beginning of day
					if (first && event.getEventType() == 0) {
						// A first event of type 0 gets a bar from the start of the day (1440) to
						// its minute.
						categoryAndValue.add(new DataClass(category, 24 * 60, normalizeValue(event.getMinuteOfDay())));
					}
					//draw last close
					if (i == eventCount - 1 && event.getEventType() == 15) {
						categoryAndValue.add(new DataClass(category, normalizeValue(event.getMinuteOfDay()), currentDateIsToday() ? normalizeValue(getNowMinutes()) : 0f));
					}
					// draw open events period
					if (!first && lastEventType == 15 && event.getEventType() == 0) {
						// A type 0 event right after a type 15 one closes a bar spanning the two
						// minutes.
						categoryAndValue.add(new DataClass(category, normalizeValue(lastMinute), normalizeValue(event.getMinuteOfDay())));
					}
					// draw one minute barrier for annunciation
					if (event.getEventType() == 100) {
						// Type 100 gets a bar one minute wide, from its minute to the next.
						categoryAndValue.add(new DataClass(category, normalizeValue(event.getMinuteOfDay()), normalizeValue(event.getMinuteOfDay() + 1)));
					}

					lastMinute = event.getMinuteOfDay();
					lastEventType = event.getEventType();
					first = false;
				}
			}
			else{
				// no events: draw a full bar for sensors with status 3, except sensor type 26
				if(item.getSensorType() != 26 && item.getSensorStatus() == 3) {
					// An item with no events gets a full bar only when its sensor type is not 26
					// and its status is 3, ending now on today or at day end otherwise.
					categoryAndValue.add(new DataClass(category, 24*60, currentDateIsToday() ? normalizeValue(getNowMinutes()) : 0f));
				}
			}
		}

		return categoryAndValue;
	}

	/**
	 * Builds one-minute bars for each notification event whose priority equals the argument;
	 * populateActivityGraph calls it with 2 and 3. Example: minute 600 gives a bar from 840 down
	 * to 839. Categories are chosen as in getOpenCloseData, so the bars line up with the
	 * background.
	 */
	private ArrayList<DataClass> getNotificationData(ArrayList<WellnessActivityItem> items, int priority) {
		ArrayList<DataClass> categoryAndValue = new ArrayList<>();

		for (WellnessActivityItem item : items) {
			String category;
			String locationUnlocalized = item.getSensorLocation();
			//skip sensors without location in room mode
			if(!mSensorMode &&  locationUnlocalized == null){
				continue;
			}
			if (mSensorMode) {
				category = item.getSensorName();
			} else {
				category = getSensorLocation(locationUnlocalized);
			}

			for (WellnessSensorActivityItem event : item.getNotificationEvents()) {
				if (event.getPriority() == priority) {
					float start = normalizeValue(event.getMinuteOfDay());
					float end = normalizeValue(event.getMinuteOfDay() + 1);
					categoryAndValue.add(new DataClass(category, start, end));
				}
			}
		}

		return categoryAndValue;
	}

	/**
	 * Maps a minute of day to 1440 minus it, so minute 0 plots at 1440 and minute 1440 at 0; the
	 * label renderer applies the same map to go back. Example: 90 gives 1350.
	 */
	private float normalizeValue(int value) {
		int maxMinutes = 24 * 60;
		return (maxMinutes - value);
	}

	/**
	 * Case-insensitive mapping from the location value to the same localized strings getRooms
	 * uses; anything unmatched gets the "other" name. The argument must not be null, so callers
	 * skip null locations first.
	 */
	private String getSensorLocation(String locationEnum) {
		String localized = "";
		if (locationEnum.toLowerCase().equals("Bedroom".toLowerCase())) {
			localized = getResources().getString(R.string.wellness_bedroom);
		} else if (locationEnum.toLowerCase().equals("Bathroom".toLowerCase())) {
			localized = getResources().getString(R.string.wellness_bathroom);
		} else if (locationEnum.toLowerCase().equals("LivingRoom".toLowerCase())) {
			localized = getResources().getString(R.string.wellness_living_room);
		} else if (locationEnum.toLowerCase().equals("Kitchen".toLowerCase())) {
			localized = getResources().getString(R.string.wellness_kitchen);
		} else if (locationEnum.toLowerCase().equals("ExteriorDoor".toLowerCase())) {
			localized = getResources().getString(R.string.wellness_exterior_door);
		} else {
			localized = getResources().getString(R.string.wellness_other);
		}

		return localized;
	}


	// Custom labels logic

	public class CustomLabelRenderer extends CartesianAxisLabelRenderer {
		/**
		 * Label renderer used for both axes; the alignment decides how text sits at its x
		 * position: left for the category names, right for the times.
		 */
		public CustomLabelRenderer(CartesianAxis axis, Paint.Align align) {
			super(axis);
			this.labelPaint.setTextAlign(align);
		}

		@Override
		protected void renderLabelMultiLine(Canvas canvas, RadRect slot, String content, AxisLabelModel model) {
			StaticLayout layout = model.getLabelSizeInfo().textLayout;
			float x = (float) slot.getX() + layout.getLineRight(0);
			float y = (float) slot.getY() + layout.getLineBaseline(0);

			// The content is the integer string from the vertical axis converter; undoing
			// normalizeValue turns tick 1080 into minute 360, whose text comes from mTimePeriods.
			double time = normalizeValue(Integer.valueOf(content));

			String timeStr = mTimePeriods.get(time);

			// A text with one space is split into two lines: the second part at the baseline and
			// the first part at the slot top above it.
			String[] splitString = timeStr.split(" ");

			// The label for minute 1440 is lifted by the label margin, and the upper line is
			// lifted again below.
			if(time == 24d * 60d) {
				y -= getLabelMargin();
			}

			if (splitString.length == 2) {

				canvas.drawText(splitString[1], x + getLabelMargin(), y, this.labelPaint);// meridiem
				y = (float) slot.getY();//hours, minutes

				if(time == 24d * 60d) {
					y -= getLabelMargin();
				}

				canvas.drawText(splitString[0], x + getLabelMargin(), y, this.labelPaint);
			} else {
				canvas.drawText(timeStr, x + getLabelMargin(), y, this.labelPaint);
			}
		}

		/**
		 * Draws a category name. To find the width of that category's bar, it takes the chart as
		 * child 0 of the graph container and its series 0, the background series, and keeps the
		 * last data point whose category equals the label. If the label is wider than that bar, it
		 * is ellipsized to the bar width and starts at the bar's left edge; a label with no
		 * matching point is drawn unchanged.
		 */
		@Override
		protected void renderLabelNoFitMode(Canvas canvas, RadRect slot, String content, AxisLabelModel model) {
			// workaround which depends on series -----------------------------------------
			RadCartesianChartView chart = (RadCartesianChartView) mSensorActivityDetailGraphContainer.getChildAt(0);
			RangeBarSeries series = (RangeBarSeries) chart.getSeries().get(0);

			DataPoint point = null;

			for (int i = 0; i < series.model().dataPoints().size(); i++) {
				DataPoint dataPoint = series.model().dataPoints().get(i);
				DataClass dataClass = (DataClass) dataPoint.getDataItem();
				if (dataClass.category.equals(content)) {
					point = dataPoint;
				}

			}

			StaticLayout layout = model.getLabelSizeInfo().textLayout;
			float x = (float) slot.getX(); //text starting position not to interfere with UI in RTL - left
			float y = (float) slot.getY() + layout.getLineBaseline(0);

			CharSequence final_text = content;

			// clamp text to fit inside the graph
			if (point != null) {
				RadRect pointRect = point.getLayoutSlot();
				if (slot.getWidth() > pointRect.getWidth()) {
					final_text = TextUtils.ellipsize(content, labelPaint, (float) pointRect.getWidth(), TextUtils.TruncateAt.END);
					//recalculate for drawing
					x = (float) pointRect.getX(); //text starting position not to interfere with UI in RTL - left
				}

				canvas.drawText(final_text, 0, final_text.length(), x, y, this.labelPaint);
				// end workarounds -----------------------------------------
			} else {
				canvas.drawText(content, x, y, this.labelPaint);
			}
		}
	}

	// Custom Data Item Class
	static class DataClass {
		/**
		 * The field names are read through the FieldNameDataPointBinding strings in
		 * createRangeBarSeries, so renaming them breaks the series binding.
		 */
		public String category;
		public Float value;
		public Float value2;

		public DataClass() {
		}

		public DataClass(String category, float value, float value2) {
			this.category = category;
			this.value = value;
			this.value2 = value2;
		}
	}

	// annotation renderer
	private class AnnotationRenderer implements CustomAnnotationRenderer {
		/**
		 * One paint shared by all annotations of a chart; render changes its stroke width for each
		 * line.
		 */
		Paint contentPaint;
		int minorStrokeOffset;

		public AnnotationRenderer() {
			contentPaint = new Paint();
			contentPaint.setColor(getResources().getColor(R.color.ultra_soft_gray));

			minorStrokeOffset = getResources().getDimensionPixelSize(R.dimen.wellness_annotation_minor_stroke_offset);

		}

		/**
		 * Sizes the content by its text bounds; the content is the "Major" or "Minor" tag given to
		 * each annotation.
		 */
		@Override
		public RadSize measureContent(Object content) {
			if (content == null) {
				return RadSize.getEmpty();
			}
			String string = content.toString();
			Rect rect = new Rect();
			contentPaint.getTextBounds(string, 0, string.length(), rect);
			return new RadSize(rect.width(), rect.height());
		}

		/**
		 * Draws a horizontal line at the slot's y from the clip's left edge to the canvas width,
		 * so each hourly line crosses the whole plot whatever category it is anchored to. Minor
		 * lines start minorStrokeOffset pixels further right and use the thinner width.
		 */
		@Override
		public void render(Object content, RadRect slot, Canvas canvas, Paint paint) {
			if (content == null) {
				return;
			}

			// calculate annotation
			Rect clipRect = canvas.getClipBounds();
			String string = content.toString();

			float startX = clipRect.left;
			float y = (float) slot.getY();

			if (string.equals("Major")) {
				contentPaint.setStrokeWidth(majorStrokeWidth);
			} else {
				contentPaint.setStrokeWidth(minorStrokeWidth);
				startX += minorStrokeOffset;
			}

			canvas.drawLine(startX, y, canvas.getWidth(), y, contentPaint);
		}
	}

}
