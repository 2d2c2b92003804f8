/*
 * Timeline control made of a SeekBar whose progress is seconds since clip start, a
 * TimelineEventsView that draws gaps, start and end time labels, and gradient edge views shown
 * when neighbouring clips exist. setTimelineEvents sets up the rectangles and the seek bar max.
 * Progress is then driven through setSeekBarScrubberPosition. User drags are forwarded straight to
 * the listener. Programmatic progress changes are turned into a pixel position and checked against
 * the gap rectangles, and a hit is reported through onTimelineScrubberGapFound.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Collection;
import java.util.Date;

public class TimelineScrubber extends RelativeLayout{

    private TextView mClipStartDateTextView, mClipEndDateTextView;
    private SeekBar mSeekBar;
    private TimelineEventsView mTimelineEventsView;
    private View mLeftEdgeView;
    private View mRightEdgeView;
    private TimelineScrubberListener mTimelineScrubberListener;

    public TimelineScrubber(Context context) {
        super(context);
        init();
    }

    public TimelineScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimelineScrubber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimelineScrubber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With this view passed as root, the layout is attached here and the returned view is this
        // scrubber.
        View rootView = inflate(getContext(), R.layout.timeline_scrubber_layout, this);
        mClipStartDateTextView = (TextView) rootView.findViewById(R.id.timeline_scrubber_clip_start_date);
        mClipEndDateTextView = (TextView) rootView.findViewById(R.id.timeline_scrubber_clip_end_date);
        mSeekBar = (SeekBar) rootView.findViewById(R.id.timeline_scrubber_seekbar);
        mTimelineEventsView = (TimelineEventsView) rootView.findViewById(R.id.timeline_scrubber_events_view);

        mLeftEdgeView = rootView.findViewById(R.id.timeline_scrubber_left_edge);
        mRightEdgeView = rootView.findViewById(R.id.timeline_scrubber_right_edge);
        // Left edge fades from gray to accent left to right, and the right edge is mirrored, so
        // both are gray on their outer side.
        setGradient(mLeftEdgeView, GradientDrawable.Orientation.LEFT_RIGHT);
        setGradient(mRightEdgeView, GradientDrawable.Orientation.RIGHT_LEFT);

        initListeners();
    }

    private void setGradient(View edgeView, GradientDrawable.Orientation edgeOrientation){
        //Gradient
        int[] gradientColors = {ContextCompat.getColor(getContext(), R.color.medium_gray),//  <-- "opaque" gray value
                AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor()};//  <-- "opaque branding" value
        GradientDrawable leftEdgeDrawable = new GradientDrawable(edgeOrientation, gradientColors);
        leftEdgeDrawable.setShape(GradientDrawable.RECTANGLE);
        leftEdgeDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        edgeView.setBackground(leftEdgeDrawable);
    }

    private void initListeners() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                //Listener for gaps in continuous recording. Notify listener.
                if (isFromUser) {
                    if (mTimelineScrubberListener != null) {
                        mTimelineScrubberListener.onTimelineScrubberProgressChangedFromUser(seekBar.getProgress());
                    }
                } else {
                    handleGapsFound(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mTimelineScrubberListener != null) {
                    mTimelineScrubberListener.onTimelineScrubberStartTrackingTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the final progress once the drag ends.
                if (mTimelineScrubberListener != null) {
                    mTimelineScrubberListener.onTimelineScrubberStopTrackingTouch(seekBar.getProgress());
                }
            }
        });
    }

    private void handleGapsFound(int progress){
        //Listener for gaps in continuous recording. Notify listener.
        int width = mTimelineEventsView.getWidth();
        // Divides by the seek bar max, so no gap is checked while the max is 0, for
        // instance before setTimelineEvents or for a zero-length clip.
        if (mSeekBar.getMax() == 0) {
            return;
        }
        // Maps seconds to pixels across the events view. For example, a 600px width, a max of 3600
        // and progress 900 give a thumbPos of 150.
        int thumbPos = (width * progress) / mSeekBar.getMax();
        AlarmLogger.d(String.format("onProgressChanged - thumbPos: %d  progress: %d", thumbPos, progress));
        ContinuousRecordingEvent recHours = mTimelineEventsView.progressIntersectsWithGap(thumbPos);
        // Only a hit notifies the listener, and a position outside every gap produces no callback.
        if (recHours != null) {
            AlarmLogger.d(String.format("onProgressChanged - intersects with recording event - start: %s stop: %s",
                    recHours.getParsedStartTimeUtc(), recHours.getParsedStopTimeUtc()));
            if (mTimelineScrubberListener != null) {
                mTimelineScrubberListener.onTimelineScrubberGapFound(recHours);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling this layout does not cascade to its children, so the SeekBar is switched
        // explicitly.
        mSeekBar.setEnabled(enabled);
    }

    public void setTimelineScrubberListener(TimelineScrubberListener listener) {
        mTimelineScrubberListener = listener;
    }

    public void setInitialState(Date clipStartDate, Date clipEndDate){
        mClipStartDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipStartDate.getTime(), false));
        mClipEndDateTextView.setText(StringUtils.getHoursTimeFormatted(getContext(), clipEndDate.getTime(), false));
        mClipStartDateTextView.setVisibility(VISIBLE);
        mClipEndDateTextView.setVisibility(VISIBLE);
    }

    public void updateSeekBarProgress(Date currentProgressDate, Date clipStartDate) {
        setSeekBarScrubberPosition(currentProgressDate, clipStartDate);
    }

    /**
     * Sets the scrubber progress based on passed date time.
     *
     * @param currentProgressDate is the date to calculate the progress from clip start date
     * @param clipStartDate is Date representing when timeline starts
     */
    public void setSeekBarScrubberPosition(Date currentProgressDate, Date clipStartDate){
        //get difference in seconds between selected date time and start of time line
        int currentProgressSeconds = AlarmDateUtils.getDeltaSeconds(currentProgressDate, clipStartDate);
        // setProgress clamps to 0..max. When the value changes, it calls onProgressChanged with
        // isFromUser false, which runs the gap check.
        mSeekBar.setProgress(currentProgressSeconds);
    }

    /**
     * The seek bar max becomes the clip length in seconds, so a one-hour clip gives 3600.
     * getDeltaSeconds is called with the later date first. The events view is given the same value
     * as a float so its rectangles share the seek bar's scale.
     */
    public void setTimelineEvents(CloudRecorderState cloudRecorderState) {
        Date clipStartDate = cloudRecorderState.getClipStartDate();
        Date clipEndDate = cloudRecorderState.getClipEndDate();
        //get max length time in seconds to calculate the scale to draw continuous recording events
        int maxLengthOfTimelineSeekBar = AlarmDateUtils.getDeltaSeconds(clipEndDate, clipStartDate);
        float seekBarMaxProgressSeconds = (float) maxLengthOfTimelineSeekBar;

        //get missing events in range for associated events to draw the gaps
        ContinuousRecordingEvent currentClip = new ContinuousRecordingEvent(clipStartDate, clipEndDate, null);
        Collection<ContinuousRecordingEvent> missingEvents = cloudRecorderState.getSelectedCloudRecordingDevice().getEventsWithinTimelineRange(currentClip);
        AlarmLogger.d("Events within range: " + missingEvents);

        //draw the missing rectangles in the timeline
        mTimelineEventsView.initAndDrawRectangles(missingEvents, clipStartDate, seekBarMaxProgressSeconds);

        //set visibility on edge views based on whether we have next or previous pieces of full video
        mLeftEdgeView.setVisibility(cloudRecorderState.hasPreviousVideoClip() ? VISIBLE : GONE);
        mRightEdgeView.setVisibility(cloudRecorderState.hasNextVideoClip() ? VISIBLE : GONE);

        // The max is set after the rectangles are built, so any progress clamping it causes is
        // checked against the new gaps.
        mSeekBar.setMax(maxLengthOfTimelineSeekBar);

    }

    /**
     * Recomputes the position from the state's current progress date rather than from the seek
     * bar, and runs the same gap check without waiting for a progress change.
     */
    public void seekScrubberOutsideOfGap(CloudRecorderState cloudRecorderState) {
        int currentProgressSeconds = AlarmDateUtils.getDeltaSeconds(cloudRecorderState.getCurrentProgressDate(), cloudRecorderState.getClipStartDate());
        handleGapsFound(currentProgressSeconds);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TimelineScrubberListener {

        void onTimelineScrubberGapFound(ContinuousRecordingEvent gapEvent);

        void onTimelineScrubberStartTrackingTouch();

        void onTimelineScrubberStopTrackingTouch(int progress);

        void onTimelineScrubberProgressChangedFromUser(int progress);

    }
}
