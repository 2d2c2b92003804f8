/*
 * Draws a timeline strip by filling the canvas with the branding accent color and painting each
 * ContinuousRecordingEvent's rectangle over it in medium gray. Each event computes its own
 * rectangle in initRectangle from the clip start, the content width and height, and the seek bar's
 * maximum in seconds. This view redoes that whenever events are set or its size changes, so the
 * rectangles follow both. progressIntersectsWithGap then hit-tests an x position against those
 * rectangles.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Custom view that draws the rectangles for continuous recording events.
 */
public class TimelineEventsView extends View {

    /**
     * Content size with padding removed. It stays 0 until the first onSizeChanged, so rectangles
     * built earlier get zero dimensions until the size arrives.
     */
    private int mWidth, mHeight;
    private int mBackgroundColor;
    private Date mClipStartDate;
    /**
     * Number of seconds that the full content width represents, matching the seek bar's max.
     */
    private float mSeekBarMaxProgressSeconds;
    private Collection<ContinuousRecordingEvent> mContinuousRecordingEvents;
    private Paint mGapsPaint;

    public TimelineEventsView(Context context) {
        super(context);
        init();
    }

    public TimelineEventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineEventsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimelineEventsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Starts with an empty list so the loops in onSizeChanged and onDraw do nothing before
        // events are set.
        mContinuousRecordingEvents = new ArrayList<>(0);

        mBackgroundColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();

        mGapsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapsPaint.setColor(ContextCompat.getColor(getContext(), R.color.medium_gray));
        mGapsPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int xpad = (getPaddingLeft() + getPaddingRight());
        int ypad = (getPaddingTop() + getPaddingBottom());
        // For example, a 400px view with 8px padding on each side gives a 384px content width.
        mWidth = w - xpad;
        mHeight = h - ypad;
        AlarmLogger.d(String.format("onSizeChanged width: %d height: %d", mWidth, mHeight));
        for (ContinuousRecordingEvent recordingEvent : mContinuousRecordingEvents) {
            recordingEvent.initRectangle(mClipStartDate, mWidth, mSeekBarMaxProgressSeconds, mHeight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AlarmLogger.d(String.format("onDraw width: %d height: %d", mWidth, mHeight));
        // drawColor covers the whole canvas, including the padding, and the gap rectangles are
        // painted over it.
        canvas.drawColor(mBackgroundColor);

        for (ContinuousRecordingEvent recordingEvent : mContinuousRecordingEvents) {
            canvas.drawRect(recordingEvent.getRectangle(), mGapsPaint);
        }
    }


    /**
     * Public method to init the rectangles held in each ContinuousRecordingEvent
     * and calls requestLayout() and invalidate() to redraw the view with the new events.
     * <p/>
     * Pass in all events within the timeline range.
     */
    public void initAndDrawRectangles(Collection<ContinuousRecordingEvent> continuousRecordingEvents, Date clipStartDate, float seekBarMaxProgressSeconds) {
        // Rectangles are built from the current size and rebuilt in onSizeChanged when it changes.
        mClipStartDate = clipStartDate;
        mSeekBarMaxProgressSeconds = seekBarMaxProgressSeconds;

        mContinuousRecordingEvents = continuousRecordingEvents;
        for (ContinuousRecordingEvent recordingEvent : mContinuousRecordingEvents) {
            recordingEvent.initRectangle(mClipStartDate, mWidth, mSeekBarMaxProgressSeconds, mHeight);
        }

        invalidate();
        // requestLayout leads to onSizeChanged, and a second rebuild of the rectangles, only if
        // the measured size actually changes.
        requestLayout();
    }

    /**
     * Returns the first event whose rectangle contains (thumbPosPx + 1, 0), or null. Rect.contains
     * includes left and top but excludes right. For a rect spanning 100 to 150, a thumb at 99
     * tests 100 and hits, while a thumb at 149 tests 150 and misses. The rectangle must also
     * include y 0.
     */
    public ContinuousRecordingEvent progressIntersectsWithGap(int thumbPosPx) {
        ContinuousRecordingEvent hitEvent = null;
        for (ContinuousRecordingEvent event : mContinuousRecordingEvents) {
            Rect rect = event.getRectangle();
            // An event without a rectangle ends the search with null, even if later events have
            // rectangles.
            if (rect == null) {
                return null;
            }

            int thumbYPos = 0;
            AlarmLogger.d(String.format("progressIntersectsWithGap - event start: %s stop: %s rect pos: %s " +
                            "thumb X: %s thumb Y: %s", event.getParsedStartTimeUtc(),
                    event.getParsedStopTimeUtc(), event.getRectangle(),
                    thumbPosPx, thumbYPos));
            //circumvent rounding errors
            int boundaryConstant = 1;
            if (rect.contains(thumbPosPx + boundaryConstant, thumbYPos)) {
                hitEvent = event;
                break;
            }
        }

        return hitEvent;
    }
}
