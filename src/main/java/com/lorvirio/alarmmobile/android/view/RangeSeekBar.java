/*
 * Draws a track with one or two circular thumbs and turns horizontal touches into selected values
 * over the range given to setRangeValues. Thumb positions are kept as fractions from 0 to 1 of
 * that range, which normalizedToScreen and screenToNormalized map to pixels and normalizedToValue
 * maps back to rounded values. On ACTION_DOWN, onTouchEvent picks the thumb to drag, and
 * trackTouch then moves it, clamped to its optional bounds and kept on its side of the other
 * thumb. getThumbText multiplies only the shown number by the step value. setRangeValues must come
 * first, since onDraw and onTouchEvent do nothing while either end of the range is null.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Seek bar with a minimum and a maximum thumb over a range of numbers, or with the maximum thumb
 * only. Each thumb shows its value above it, with an optional label before and unit after it.
 * Values are whole numbers for an Integer range, and for a Float range whole or, with setHalf,
 * half steps. A step value multiplies only the shown numbers, for bars that work in step units.
 *
 * @param <T> Integer or Float
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Used for the whole track underneath, and for the active part, thumbs and text background
     * state when the view is disabled.
     */
    private static final int INACTIVE_COLOR = Color.LTGRAY;

    /**
     * One Paint is shared by every drawing step, so each step sets its own color just before it
     * draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The sizes below are fixed in dp or sp and turned into pixels once, in the constructor.
     */
    private final float mDensity;
    private final float mThumbRadius;
    private final float mLineHeight;
    private final float mTextSize;
    private final float mTextOffset;

    private T mAbsoluteMinValue;
    private T mAbsoluteMaxValue;
    /**
     * Selected positions as fractions of the range, so 0 is the range start and 1 its end; touch
     * handling keeps min at or below max.
     */
    private double mNormalizedMinValue = 0d;
    private double mNormalizedMaxValue = 1d;

    // Limits of each thumb as values; NaN means the end of the range.
    private double mMinThumbLowerBound = Double.NaN;
    private double mMinThumbUpperBound = Double.NaN;
    private double mMaxThumbLowerBound = Double.NaN;
    private double mMaxThumbUpperBound = Double.NaN;

    /**
     * Read on every draw and touch; when true, the minimum fraction is ignored and the active
     * track starts at 0.
     */
    private boolean mSingleThumb;
    private boolean mHalf;
    /**
     * Only the text is scaled by this; the selected values returned to callers are never
     * multiplied.
     */
    private int mStepValue = 1;
    private int mColor = Color.BLUE;
    private int mTextColor = Color.BLACK;
    private String mLabelUnit = "";
    /**
     * A null label means the number is shown with no prefix and no space.
     */
    private String mMinThumbLabel;
    private String mMaxThumbLabel;

    /**
     * Set on ACTION_DOWN and both cleared on ACTION_UP or ACTION_CANCEL; at most one of them is
     * true.
     */
    private boolean mDraggingMinThumb;
    private boolean mDraggingMaxThumb;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * mDensity;
        mLineHeight = 4 * mDensity;
        mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mTextOffset = 8 * mDensity;
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Nothing is renormalized or redrawn here, so the thumbs keep their fractions and their values
     * change: 0.5 over 0–10 is 5, and after a range of 0–20 it becomes 10.
     */
    public void setRangeValues(T minValue, T maxValue) {
        mAbsoluteMinValue = minValue;
        mAbsoluteMaxValue = maxValue;
    }

    /**
     * The stored fraction is turned back into a rounded value each time, so it comes back as a
     * whole or half step even if the thumb sits between steps.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(mNormalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMaxValue);
    }

    /**
     * Clamped into the range only, not against the other thumb or its bounds; with a range of
     * 0–10, a value of 12 gives the fraction 1.
     */
    public void setSelectedMinValue(T value) {
        mNormalizedMinValue = valueToNormalized(value.doubleValue());
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        mNormalizedMaxValue = valueToNormalized(value.doubleValue());
        invalidate();
    }

    /**
     * Moves both thumbs back to the ends of the range.
     */
    public void resetSelectedValues() {
        mNormalizedMinValue = 0d;
        mNormalizedMaxValue = 1d;
        invalidate();
    }

    /**
     * Lets both thumbs move over the whole range again.
     */
    public void resetThumbBounds() {
        mMinThumbLowerBound = Double.NaN;
        mMinThumbUpperBound = Double.NaN;
        mMaxThumbLowerBound = Double.NaN;
        mMaxThumbUpperBound = Double.NaN;
    }

    /**
     * Bounds are kept in value units and turned into fractions in clampToBounds on each touch, so
     * they limit the next drag but leave a thumb that is already outside them where it is.
     */
    public void setMinThumbLowerBound(int bound) {
        mMinThumbLowerBound = bound;
    }

    public void setMinThumbUpperBound(int bound) {
        mMinThumbUpperBound = bound;
    }

    public void setMaxThumbLowerBound(int bound) {
        mMaxThumbLowerBound = bound;
    }

    public void setMaxThumbUpperBound(int bound) {
        mMaxThumbUpperBound = bound;
    }

    /**
     * With a single thumb only the maximum thumb is shown and moved.
     */
    public void setSingleThumb(boolean singleThumb) {
        mSingleThumb = singleThumb;
        invalidate();
    }

    /**
     * Affects only Float and Double ranges; there is no invalidate, so the shown text changes on
     * the next draw.
     */
    public void setHalf(boolean half) {
        mHalf = half;
    }

    /**
     * @param stepValue factor the shown numbers are multiplied by
     */
    public void setStepValue(int stepValue) {
        mStepValue = stepValue;
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setLabelUnit(String labelUnit) {
        mLabelUnit = labelUnit;
    }

    public void setMinThumbLabel(String minThumbLabel) {
        mMinThumbLabel = minThumbLabel;
    }

    public void setMaxThumbLabel(String maxThumbLabel) {
        mMaxThumbLabel = maxThumbLabel;
    }

    private double getRange() {
        // Recomputed on every call from the current range ends rather than cached.
        return mAbsoluteMaxValue.doubleValue() - mAbsoluteMinValue.doubleValue();
    }

    /**
     * With a range of 10–30, the value 25 gives (25 − 10) / 20 = 0.75 and the value 40 is clamped
     * to 1; an empty range or a missing start gives 0.
     */
    private double valueToNormalized(double value) {
        if (mAbsoluteMinValue == null || getRange() == 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value - mAbsoluteMinValue.doubleValue()) / getRange()));
    }

    /**
     * Rounds to the nearest whole number for an Integer range, and to a whole or half step for a
     * Float range.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // For a Float range of 0–10, the fraction 0.37 gives 3.7, which is rounded to 3.5 with
        // half steps (round(7.4) / 2) and to 4 without; for an Integer range it gives 4.
        double value = mAbsoluteMinValue.doubleValue() + normalized * getRange();

        if (mAbsoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        }

        // Any range that is not Integer, including Double, goes through this step rounding.
        double rounded = mHalf ? Math.round(value * 2) / 2d : Math.round(value);
        if (mAbsoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) rounded);
        }
        return (T) Double.valueOf(rounded);
    }

    private String getThumbText(String label, double normalized) {
        // The value 3.5 with a step of 2 shows as "7", while 3.5 with a step of 1 shows as "3.5"
        // in the default locale's decimal format; with the label "Min" and the unit "h" it reads
        // "Min 3.5h".
        double shownValue = normalizedToValue(normalized).doubleValue() * mStepValue;
        String number = shownValue == Math.rint(shownValue)
                ? String.valueOf((long) shownValue)
                : String.format(Locale.getDefault(), "%.1f", shownValue);
        return (label != null ? label + " " : "") + number + mLabelUnit;
    }

    private float normalizedToScreen(double normalized) {
        // The track is inset by the thumb radius at both ends so that a thumb at 0 or 1 is not
        // clipped; with a width of 200, no padding and a radius of 24, the fraction 0 maps to 24,
        // 1 to 176 and 0.5 to 100.
        float padding = getPaddingLeft() + mThumbRadius;
        return (float) (padding + normalized * (getWidth() - padding - getPaddingRight() - mThumbRadius));
    }

    /**
     * This is the inverse of normalizedToScreen. Before layout, when the usable width is 0 or
     * less, it returns 0 to avoid dividing by it.
     */
    private double screenToNormalized(float x) {
        float padding = getPaddingLeft() + mThumbRadius;
        float width = getWidth() - padding - getPaddingRight() - mThumbRadius;
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - padding) / width));
    }

    /**
     * A NaN bound is skipped; the others are turned into fractions and clamp the touch, so a lower
     * bound of 5 over 0–10 keeps the thumb at 0.5 or above.
     */
    private double clampToBounds(double normalized, double lowerBound, double upperBound) {
        if (!Double.isNaN(lowerBound)) {
            normalized = Math.max(normalized, valueToNormalized(lowerBound));
        }
        if (!Double.isNaN(upperBound)) {
            normalized = Math.min(normalized, valueToNormalized(upperBound));
        }
        return normalized;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken straight from the spec; the height fits one text line, the gap and
        // the thumb's diameter plus padding, and only an EXACTLY spec overrides it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (mTextSize + mTextOffset + 2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAbsoluteMinValue == null || mAbsoluteMaxValue == null) {
            return;
        }

        int activeColor = isEnabled() ? mColor : INACTIVE_COLOR;
        // The thumb's center sits below the text line and the gap, so the text drawn above the
        // thumb stays inside the view.
        float centerY = getPaddingTop() + mTextSize + mTextOffset + mThumbRadius;
        float minX = mSingleThumb ? normalizedToScreen(0d) : normalizedToScreen(mNormalizedMinValue);
        float maxX = normalizedToScreen(mNormalizedMaxValue);

        // The full gray track is drawn first and the colored part over it, between the two thumbs
        // or, for a single thumb, from the start.
        mPaint.setColor(INACTIVE_COLOR);
        canvas.drawRect(normalizedToScreen(0d), centerY - mLineHeight / 2, normalizedToScreen(1d), centerY + mLineHeight / 2, mPaint);

        mPaint.setColor(activeColor);
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

        // The maximum thumb is drawn first, so when the thumbs overlap the minimum thumb and its
        // text end up on top.
        drawThumb(canvas, maxX, centerY, getThumbText(mMaxThumbLabel, mNormalizedMaxValue), activeColor);
        if (!mSingleThumb) {
            drawThumb(canvas, minX, centerY, getThumbText(mMinThumbLabel, mNormalizedMinValue), activeColor);
        }
    }

    private void drawThumb(Canvas canvas, float x, float centerY, String text, int color) {
        mPaint.setColor(color);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);

        mPaint.setColor(mTextColor);
        // The text is centered on the thumb's x through Align.CENTER, and its baseline sits the
        // text gap above the circle's top.
        canvas.drawText(text, x, centerY - mThumbRadius - mTextOffset, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAbsoluteMinValue == null || mAbsoluteMaxValue == null) {
            return false;
        }

        // The touch x is turned into a clamped fraction for every action, so a finger beyond
        // either end still maps to 0 or 1.
        double touched = screenToNormalized(event.getX());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the maximum thumb, so thumbs that sit
                // together at the start can still be pulled apart.
                mDraggingMaxThumb = mSingleThumb
                        || Math.abs(touched - mNormalizedMaxValue) <= Math.abs(touched - mNormalizedMinValue);
                // For a single thumb only the maximum thumb is ever dragged.
                mDraggingMinThumb = !mDraggingMaxThumb;
                setPressed(true);
                // This keeps a scrolling parent from taking over the drag once it has started on
                // the bar.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(touched);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(touched);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied on release or cancel as well, before the drag flags
                // are cleared.
                trackTouch(touched);
                mDraggingMinThumb = false;
                mDraggingMaxThumb = false;
                setPressed(false);
                return true;
            // Other actions are consumed so that the gesture stays with this view.
            default:
                return true;
        }
    }

    private void trackTouch(double touched) {
        if (mDraggingMaxThumb) {
            // The maximum thumb is first held inside its bounds and then kept at or above the
            // minimum thumb; for example, with min 0.4 and a touch at 0.2, max becomes 0.4.
            double value = clampToBounds(touched, mMaxThumbLowerBound, mMaxThumbUpperBound);
            mNormalizedMaxValue = mSingleThumb ? value : Math.max(value, mNormalizedMinValue);
        } else if (mDraggingMinThumb) {
            double value = clampToBounds(touched, mMinThumbLowerBound, mMinThumbUpperBound);
            // The minimum thumb can go no higher than the maximum thumb, so the two thumbs can
            // meet but never cross.
            mNormalizedMinValue = Math.min(value, mNormalizedMaxValue);
        }
        invalidate();
    }
}
