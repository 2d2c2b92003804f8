/*
 * A bottom panel for choosing a past date and time. A ColoredNumberPicker holds a day offset,
 * where 0 is today and the maximum is the first recorded day, and a ColoredTimePicker holds hour
 * and minute. setCurrentSelectedDate must be called first: it sets the day range and installs
 * listeners that keep the time between the first recording and now. Done turns the pickers into a
 * Date, sends it to the OnSVRDateSelectedListener and slides the panel out. toggle, hide and close
 * track visibility in mVisible and do nothing once disableToggleAnimations has been called.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SVRCalendarLayout extends FrameLayout
{
	private ColoredNumberPicker mSvrCalendarDatePicker;
	private ColoredTimePicker mSvrCalendarTimePicker;
	private Button mSvrCalendarDoneButton;

	/**
	 * Once true, toggle, hide and close do nothing, and nothing in this class sets it back to
	 * false.
	 */
	private boolean mToggleAnimationsDisabled;

	/**
	 * The visibility the panel is heading for; hide clears it as the slide-out starts, not when it
	 * ends.
	 */
	private boolean mVisible;

	private Date mFirstRecordDate;
	/**
	 * Filled when null and raised to mFirstRecordDate when earlier, inside updateCalendarPickers.
	 */
	private Date mCurrentSelectedDate;
	/**
	 * Highest day offset, which stands for the first recorded day in the clamp checks.
	 */
	private int mDateRange;

	private OnSVRDateSelectedListener mOnSVRDateSelectedListener;

	public SVRCalendarLayout(Context context)
	{
		super(context);

		init();
	}

	public SVRCalendarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	protected void init()
	{
		inflate(getContext(), R.layout.svr_calendar_layout, this);

		mSvrCalendarDatePicker = (ColoredNumberPicker) findViewById(R.id.svr_calendar_date_picker);
		mSvrCalendarTimePicker = (ColoredTimePicker) findViewById(R.id.svr_calendar_time_picker);
		mSvrCalendarDoneButton = (Button) findViewById(R.id.svr_calendar_done_button);

		TextView svrCalendarDateTitle = (TextView) findViewById(R.id.svr_calendar_title);
		svrCalendarDateTitle.setTextColor(getAlarmApplication().getBrandingManager().getAccentColor());

		// Pickers save their own state instead of through the parent
		mSvrCalendarDatePicker.setSaveFromParentEnabled(false);
		mSvrCalendarDatePicker.setSaveEnabled(true);

		mSvrCalendarTimePicker.setSaveFromParentEnabled(false);
		mSvrCalendarTimePicker.setSaveEnabled(true);

		// Keeps focus off the pickers' child views, such as their text inputs.
		mSvrCalendarDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mSvrCalendarTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		initDoneButton();
	}

	protected AlarmApplication getAlarmApplication()
	{
		return (AlarmApplication) getContext().getApplicationContext();
	}

	private void initDoneButton()
	{
		mSvrCalendarDoneButton.setTextColor(((AlarmMobile) getContext().getApplicationContext()).getBrandingManager()
				.getAccentColor());
		mSvrCalendarDoneButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener gets the date first, then the panel slides out.
				calendarDoneButtonClicked();
				hide();
			}
		});
	}

	protected void calendarDoneButtonClicked()
	{
		dateSelectedListenerOnDateSelected();
	}

	protected void dateSelectedListenerOnDateSelected()
	{
		if (mOnSVRDateSelectedListener != null)
		{
			mOnSVRDateSelectedListener.onDateSelected(getDateFromPickers());
		}
	}

	public void disableToggleAnimations()
	{
		mToggleAnimationsDisabled = true;
	}

	/**
	 * Returns the new visibility, but returns false whenever animations are disabled, whatever the
	 * panel really shows.
	 */
	public boolean toggle()
	{
		boolean isVisible = false;

		if (!mToggleAnimationsDisabled)
		{
			if (mVisible)
			{
				hide();
			}
			else
			{
				// Made visible before the animation starts, so the slide-in can be seen.
				setVisibility(View.VISIBLE);
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
				mVisible = true;
			}

			isVisible = mVisible;
		}

		return isVisible;
	}

	/**
	 * The view is set GONE only when the slide-out ends, so it stays drawn while moving, while
	 * mVisible is already false.
	 */
	private void hide()
	{
		if (!mToggleAnimationsDisabled)
		{
			Animation slideout = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
			slideout.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					// No start work
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
					// No repeat work
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					setVisibility(View.GONE);
				}
			});
			startAnimation(slideout);
			mVisible = false;
		}
	}

	/**
	 * Unlike toggle, this only hides, and it does nothing when the panel is already hidden.
	 */
	public void close()
	{
		if ((!mToggleAnimationsDisabled) && (mVisible))
		{
			hide();
		}
	}

	public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener onSVRDateSelectedListener)
	{
		mOnSVRDateSelectedListener = onSVRDateSelectedListener;
	}

	/**
	 * firstRecordDate must not be null, because Calendar.setTime dereferences it in
	 * updateCalendarPickers. Each call rebuilds the range and replaces both picker listeners.
	 */
	public void setCurrentSelectedDate(Date currentSelectedDate, Date firstRecordDate)
	{
		mCurrentSelectedDate = currentSelectedDate;
		mFirstRecordDate = firstRecordDate;
		initCalendarMenu();
	}

	/**
	 * Example: day value 3 and time 14:30 give the date three days before now at 14:30:00, in the
	 * default time zone. Milliseconds keep the current value.
	 */
	private Date getDateFromPickers()
	{
		Calendar selectedDateFromPickers = GregorianCalendar.getInstance();
		// Num days selected by user
		selectedDateFromPickers.add(Calendar.DAY_OF_YEAR, mSvrCalendarDatePicker.getValue() * -1);
		selectedDateFromPickers.set(Calendar.SECOND, 0);

		selectedDateFromPickers.set(Calendar.HOUR_OF_DAY, mSvrCalendarTimePicker.getCurrentHour());
		selectedDateFromPickers.set(Calendar.MINUTE, mSvrCalendarTimePicker.getCurrentMinute());

		return selectedDateFromPickers.getTime();
	}

	private void initCalendarMenu()
	{
		updateCalendarPickers(true);

		mSvrCalendarDatePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				// Clamps the time when the day changes. Example: it is 10:15 and the picker shows
				// 11:00, so moving to today sets 10:15.
				Calendar c = GregorianCalendar.getInstance();
				int hourFromPicker = mSvrCalendarTimePicker.getCurrentHour();
				int minuteFromPicker = mSvrCalendarTimePicker.getCurrentMinute();
				int currHour = c.get(Calendar.HOUR_OF_DAY);
				int currMinute = c.get(Calendar.MINUTE);

				// if date is set to today
				if (newVal == 0)
				{
					// if current hour is less than selected hour, reset to current time
					if (currHour < hourFromPicker)
					{
						mSvrCalendarTimePicker.setCurrentHour(currHour);
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
					// if current hour is equal to selected hour, reset to current minute if it is earlier
					else if ((currHour == hourFromPicker) && (currMinute < minuteFromPicker))
					{
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
				}
				// if date is set to first recorded day
				else if (newVal == mDateRange)
				{
					// get first record time
					c.setTime(mFirstRecordDate);
					currHour = c.get(Calendar.HOUR_OF_DAY);
					currMinute = c.get(Calendar.MINUTE);

					// if first record hour is after selected hour, reset to the first recorded hour
					if (currHour > hourFromPicker)
					{
						mSvrCalendarTimePicker.setCurrentHour(currHour);
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
					// if first recorded hour is equal to selected hour, reset to current minute if it is after
					else if ((currHour == hourFromPicker) && (currMinute > minuteFromPicker))
					{
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
				}
			}
		});

		mSvrCalendarTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
		{
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
				// Same clamp as the day listener, applied when the user turns the time instead,
				// against the day the picker already shows.
				Calendar c = GregorianCalendar.getInstance();
				int currHour = c.get(Calendar.HOUR_OF_DAY);
				int currMinute = c.get(Calendar.MINUTE);

				// if date is set to today
				if (mSvrCalendarDatePicker.getValue() == 0)
				{
					// if current hour is less than selected hour, reset to current time
					if (currHour < hourOfDay)
					{
						mSvrCalendarTimePicker.setCurrentHour(currHour);
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
					// if current hour is equal to selected hour, reset to current minute if it is earlier
					else if ((currHour == hourOfDay) && (currMinute < minute))
					{
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
				}
				// if date is set to first recorded day
				else if (mSvrCalendarDatePicker.getValue() == mDateRange)
				{
					// get first record time
					c.setTime(mFirstRecordDate);
					currHour = c.get(Calendar.HOUR_OF_DAY);
					currMinute = c.get(Calendar.MINUTE);

					// if first record hour is after selected hour, reset to the first recorded hour
					if (currHour > hourOfDay)
					{
						mSvrCalendarTimePicker.setCurrentHour(currHour);
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
					// if first recorded hour is equal to selected hour, reset to current minute if it is after
					else if ((currHour == hourOfDay) && (currMinute > minute))
					{
						mSvrCalendarTimePicker.setCurrentMinute(currMinute);
					}
				}
			}
		});
	}

	private void updateCalendarPickers(boolean firstTime)
	{
		// get todays date
		Calendar currentDateAsCalendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar firstRecordedDateAsCalendarCompute = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
		firstRecordedDateAsCalendarCompute.setTime(mFirstRecordDate);
		int daysBetween = AlarmDateUtils.daysBetween(firstRecordedDateAsCalendarCompute, currentDateAsCalendar);
		mDateRange = daysBetween;

		// Old labels are cleared before the range changes, because NumberPicker rejects a labels
		// array shorter than max - min + 1. Labels sized to the new range go in after.
		mSvrCalendarDatePicker.setDisplayedValues(null);
		mSvrCalendarDatePicker.setMinValue(0);
		mSvrCalendarDatePicker.setMaxValue(daysBetween);
		mSvrCalendarDatePicker.setWrapSelectorWheel(false);
		mSvrCalendarDatePicker.setDisplayedValues(getArrayForDays(daysBetween + 1)); // +1 since we have to include today

		Calendar c = GregorianCalendar.getInstance();
		if ((firstTime) && (mCurrentSelectedDate == null))
		{
			// The default time is one hour ago. Example: at 00:20 that gives 23:20 of the day
			// before, so the day picker moves to 1. Only the hour is pushed to the time picker.
			c.add(Calendar.HOUR_OF_DAY, -1);
			mSvrCalendarTimePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			if (c.get(Calendar.HOUR_OF_DAY) == 23)
			{
				mSvrCalendarDatePicker.setValue(1);
			}
			mCurrentSelectedDate = c.getTime();
		}
		else
		{
			if (mCurrentSelectedDate == null)
			{
				mCurrentSelectedDate = c.getTime();
			}

			// A stored date earlier than the first recording is raised to it.
			if (mCurrentSelectedDate.before(mFirstRecordDate))
			{
				Calendar updatedDate = GregorianCalendar.getInstance();
				updatedDate.setTime(mFirstRecordDate);
				mCurrentSelectedDate = updatedDate.getTime();
			}
		}
	}

	/**
	 * days must be at least 1, since index 0 is always written. Example: 3 gives the "today"
	 * label, then the formatted dates of one and two days back.
	 */
	private String[] getArrayForDays(int days)
	{
		String[] arr = new String[days];
		Calendar c = Calendar.getInstance();

		arr[0] = getResources().getString(R.string.time_frame_today);

		for (int i = 1; i < days; i++)
		{
			c.add(Calendar.DATE, -1);
			arr[i] = "" + StringUtils.getSavedClipDatePickerFormatted(getContext(), c.getTimeInMillis());
		}

		return arr;
	}
}
