/*
 * Draws a timeline and turns taps on it back into dates. update stores the dates and the scale and
 * invalidates, and onDraw maps each date to an x position with dateToX across the line between the
 * inset ends. onTouchEvent inverts that mapping when the finger lifts and reports the date through
 * the listener. Until update has supplied a start date nothing is drawn and touches are refused,
 * so update must come first.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Timeline of one scale length (an hour, a day or a week) from the selected date, with the
 * playback position marked on it and the time before the first recording greyed out. Tapping the
 * timeline selects the date under the finger, never before the first recording nor after now.
 */
public class SVRTimelineView extends View
{
	/**
	 * One paint serves every drawing step, and each step sets its own color and alignment first,
	 * so no step may rely on the state left by an earlier one.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private final int mAccentColor;

	private Date mStartDate;
	private Date mFirstRecordDate;
	private Date mProgressDate;
	/**
	 * This holds until update is called, so the first length used is an hour.
	 */
	private SVRScale mScale = SVRScale.HOUR;

	private OnSVRDateSelectedListener mOnSVRDateSelectedListener;

	public SVRTimelineView(Context context)
	{
		this(context, null);
	}

	public SVRTimelineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mAccentColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnSVRDateSelectedListener(OnSVRDateSelectedListener listener)
	{
		mOnSVRDateSelectedListener = listener;
	}

	/**
	 * @param selectedDate    start of the timeline
	 * @param firstRecordDate earliest date that has recordings
	 * @param progressDate    current playback position
	 * @param scale           length of the timeline
	 * @param playbackSpeed   current playback speed
	 */
	public void update(Date selectedDate, Date firstRecordDate, Date progressDate, SVRScale scale, int playbackSpeed)
	{
		mStartDate = selectedDate;
		mFirstRecordDate = firstRecordDate;
		mProgressDate = progressDate;
		mScale = scale;
		invalidate();
	}

	private long getScaleLengthInMillis()
	{
		// Any scale other than WEEK or DAY counts as an hour.
		switch (mScale)
		{
			case WEEK:
				return TimeUnit.DAYS.toMillis(7);
			case DAY:
				return TimeUnit.DAYS.toMillis(1);
			case HOUR:
			default:
				return TimeUnit.HOURS.toMillis(1);
		}
	}

	private float getLineStart()
	{
		// Both ends are inset 8 dp past the padding, which leaves room for the 6 dp progress
		// circle at either end.
		return getPaddingLeft() + 8 * mDensity;
	}

	private float getLineEnd()
	{
		return getWidth() - getPaddingRight() - 8 * mDensity;
	}

	private float dateToX(Date date)
	{
		// For example, on a DAY scale starting at midnight, 06:00 gives 6h/24h = 0.25, and on a
		// line from 10 to 410 px that is x = 110. Dates outside the window are pinned to an end.
		float fraction = (float) (date.getTime() - mStartDate.getTime()) / getScaleLengthInMillis();
		fraction = Math.max(0f, Math.min(1f, fraction));
		return getLineStart() + fraction * (getLineEnd() - getLineStart());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The view is 48 dp plus padding tall unless the parent demands an exact height; AT_MOST
		// is not honoured, and the width is always taken straight from the spec.
		int height = (int) (48 * mDensity) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
		{
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mStartDate == null)
		{
			return;
		}

		// The line sits a third of the way down, and the labels sit at the bottom.
		float lineY = getHeight() / 3f;
		float lineHalfHeight = 2 * mDensity;

		mPaint.setColor(Color.WHITE);
		canvas.drawRect(getLineStart(), lineY - lineHalfHeight, getLineEnd(), lineY + lineHalfHeight, mPaint);

		// If the first recording lies past the end of the window, dateToX pins it to the end and
		// the whole line turns grey.
		if (mFirstRecordDate != null && mFirstRecordDate.after(mStartDate))
		{
			mPaint.setColor(Color.GRAY);
			canvas.drawRect(getLineStart(), lineY - lineHalfHeight, dateToX(mFirstRecordDate), lineY + lineHalfHeight, mPaint);
		}

		if (mProgressDate != null)
		{
			mPaint.setColor(mAccentColor);
			canvas.drawCircle(dateToX(mProgressDate), lineY, 6 * mDensity, mPaint);
		}

		// A week shows dates as labels; an hour or a day shows times. The right label is the start
		// plus one scale length.
		DateFormat format = mScale == SVRScale.WEEK ? android.text.format.DateFormat.getDateFormat(getContext())
				: android.text.format.DateFormat.getTimeFormat(getContext());
		float textY = getHeight() - getPaddingBottom() - 4 * mDensity;
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(format.format(mStartDate), getLineStart(), textY, mPaint);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(format.format(new Date(mStartDate.getTime() + getScaleLengthInMillis())), getLineEnd(), textY, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false here lets the event pass to the parent.
		if (!isEnabled() || mStartDate == null)
		{
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// This is the inverse of dateToX. For example, a tap at x = 210 on a 10 to 410 px line
			// at HOUR scale gives 0.5, which is the start plus 30 minutes.
			float fraction = (event.getX() - getLineStart()) / (getLineEnd() - getLineStart());
			fraction = Math.max(0f, Math.min(1f, fraction));
			long selectedTime = mStartDate.getTime() + (long) (fraction * getScaleLengthInMillis());

			if (mFirstRecordDate != null)
			{
				selectedTime = Math.max(selectedTime, mFirstRecordDate.getTime());
			}
			// Now is applied last, so it wins when the first recording date lies in the future.
			selectedTime = Math.min(selectedTime, System.currentTimeMillis());

			if (mOnSVRDateSelectedListener != null)
			{
				mOnSVRDateSelectedListener.onDateSelected(new Date(selectedTime));
			}
		}
		// Returning true for ACTION_DOWN keeps this view receiving the gesture, so the ACTION_UP
		// arrives.
		return true;
	}
}
