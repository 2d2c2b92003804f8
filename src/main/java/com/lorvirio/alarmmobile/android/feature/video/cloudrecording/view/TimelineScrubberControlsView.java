package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.OnSVRDateSelectedListener;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRRadioButtonLayout;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Playback controls layout with a timeline scrubber for a cloud recording device.
 */
public class TimelineScrubberControlsView extends LinearLayout implements CCRCalendarLayout.TimelineScaleSelectedListener,
        TimelineScrubber.TimelineScrubberListener, OnSVRDateSelectedListener {

    private TimelineScrubberControlsListener mListener;

    private View mTab;

    private PlayPauseButton mPlayPauseButton;

    private View mGoLiveButton;

    private View mBackwardJumpButton;

    private View mForwardJumpButton;

    private View mPlaybackSpeedButton;

    private View mCalendarButton;

    private View mPreviousVideoClipButton;

    private View mNextVideoClipButton;

    private TextView mPlaybackDate;

    private TextView mPlaybackTime;

    private TimelineScrubber mTimelineScrubber;

    private CCRCalendarLayout mCalendarLayout;

    private SVRRadioButtonLayout mPlaybackSpeedLayout;

    private CloudRecorderState mCloudRecorderState;

    private TextView mPlaybackSpeedButtonText;

    /**
     * Main constructor
     * @param context Context
     */
    public TimelineScrubberControlsView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the xml
     * @param context
     * @param attrs
     */
    public TimelineScrubberControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets up initial views
     */
    private void init() {
        View layout = inflate(getContext(), R.layout.cloud_streaming_controls_layout, this);

        mTab = layout.findViewById(R.id.timeline_scrubber_tab);

        mPlaybackDate = (TextView) layout.findViewById(R.id.timeline_scrubber_playback_date);
        mPlaybackTime = (TextView) layout.findViewById(R.id.timeline_scrubber_playback_time);

        mCalendarButton = layout.findViewById(R.id.timeline_scrubber_calendar_selector_button);
        mPlaybackSpeedButton = layout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button);
        mPlaybackSpeedButtonText
                = (TextView) layout.findViewById(R.id.timeline_scrubber_playback_speed_selector_button_text);

        mPreviousVideoClipButton = layout.findViewById(R.id.timeline_scrubber_previous_clip_button);
        mNextVideoClipButton = layout.findViewById(R.id.timeline_scrubber_next_clip_button);

        mGoLiveButton = layout.findViewById(R.id.timeline_scrubber_go_live_button);

        mPlayPauseButton = (PlayPauseButton) layout.findViewById(R.id.timeline_scrubber_play_pause_button);
        // The play/pause button starts in its closed state until update passes in the recorder
        // state.
        mPlayPauseButton.setIsOpen(false);

        mBackwardJumpButton = layout.findViewById(R.id.timeline_scrubber_backward_jump_button);
        mForwardJumpButton = layout.findViewById(R.id.timeline_scrubber_forward_jump_button);

        mTimelineScrubber = (TimelineScrubber) layout.findViewById(R.id.timeline_scrubber_container);
        mTimelineScrubber.setTimelineScrubberListener(this);

        initListeners();
    }

    /**
     * Initialize click listeners
     */
    private void initListeners() {
        // Tab handle
        mTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler checks the listener first, so clicks before setListener are
                // ignored rather than throwing.
                if (mListener != null) {
                    mListener.onTabClicked();
                }
            }
        });

        // Calendar Button
        mCalendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCalendarButtonClicked();
                }
            }
        });

        // Playback Speed Button
        mPlaybackSpeedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlaybackSpeedButtonClicked();
                }
            }
        });

        // Previous video clip button
        mPreviousVideoClipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPreviousVideoClipButtonClicked();
                }
            }
        });

        // Next video clip button
        mNextVideoClipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNextVideoClipButtonClicked();
                }
            }
        });

        // Go Live button
        mGoLiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGoLiveButtonClicked();
                }
            }
        });

        // Play pause button
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayPauseButtonClicked();
                }
            }
        });

        // Backward jump button
        mBackwardJumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJumpBackwardClicked();
                }
            }
        });

        // Forward jump button
        mForwardJumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJumpForwardClicked();
                }
            }
        });
    }
    /**
     * Enable/Disable views
     */
    public void setEnabled(boolean calendarButtonEnabled,
                           boolean playbackSpeedButtonEnabled, boolean previousClipButtonEnabled,
                           boolean nextClipButtonEnabled, boolean playPauseButtonEnabled,
                           boolean backwardJumpButtonEnabled, boolean forwardJumpButtonEnabled,
                           boolean timelineScrubberEnabled, boolean goLiveButtonEnabled) {
        ViewUtils.setEnabled(mCalendarButton, calendarButtonEnabled);
        ViewUtils.setEnabled(mPlaybackSpeedButton, playbackSpeedButtonEnabled);
        // The clip buttons share the same helper as setInitialState, so both paths enable them the
        // same way.
        enablePreviousAndNextButtons(previousClipButtonEnabled, nextClipButtonEnabled);
        ViewUtils.setEnabled(mPlayPauseButton, playPauseButtonEnabled);
        ViewUtils.setEnabled(mBackwardJumpButton, backwardJumpButtonEnabled);
        ViewUtils.setEnabled(mForwardJumpButton, forwardJumpButtonEnabled);
        mTimelineScrubber.setEnabled(timelineScrubberEnabled);
        // Go live is shown or hidden instead of being disabled. GONE also removes it from the
        // layout.
        showGoLiveView(goLiveButtonEnabled);
    }

    /**
     * Sets listener for click events from this view
     * @param listener Click listener
     */
    public void setListener(TimelineScrubberControlsListener listener) {
        mListener = listener;
    }

    /**
     * Injects calendar layout
     * @param calendarLayout Cloud recorder calendar with all the calendars
     */
    public void setCalendarLayout(CCRCalendarLayout calendarLayout) {
        mCalendarLayout = calendarLayout;
        // Toggle animations are turned off for this layout, and this view registers itself for
        // both date and scale selection. Setting another calendar layout replaces the old one
        // without unregistering it.
        mCalendarLayout.disableToggleAnimations();
        mCalendarLayout.setOnSVRDateSelectedListener(this);
        mCalendarLayout.setTimelineScaleListener(this);
    }

    /**
     * Initializes playback speed layout
     * @param playbackSpeedLayout Layout that displays playback speed options
     */
    public void setPlaybackSpeedLayout(SVRRadioButtonLayout playbackSpeedLayout) {
        // This must be called before updatePlaybackSpeedLayout, which assumes the layout is
        // present.
        mPlaybackSpeedLayout = playbackSpeedLayout;
        initPlaybackSpeedLayout();
    }

    /**
     * Initializes playback speed layout
     */
    public void initPlaybackSpeedLayout() {
        // The values and display strings must stay in the same order: 1x, 2x, then 4x. Each radio
        // button pairs an entry from one array with the entry at the same index in the other.
        Integer[] playbackSpeedValues = { PlaybackSpeedEnum._1X.getValue(), PlaybackSpeedEnum._2X.getValue(),
                PlaybackSpeedEnum._4X.getValue()};

        String[] playbackSpeedStrings = { PlaybackSpeedEnum._1X.getDisplayString(),
                PlaybackSpeedEnum._2X.getDisplayString(), PlaybackSpeedEnum._4X.getDisplayString() };

        // The -1 is passed as the initial selection. The real selection is set later by
        // updatePlaybackSpeedLayout.
        mPlaybackSpeedLayout.initWithValues(getResources().getString(R.string.svr_playback_speed),
                playbackSpeedStrings, playbackSpeedValues, -1);

        mPlaybackSpeedLayout
                .setOnRadioButtonSelectedListener(new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
                    @Override
                    public void onRadioButtonSelected(Object selectedValue) {
                        if (mListener != null) {
                            // The selected value is the Integer taken from playbackSpeedValues, so
                            // the cast and fromValue only work while those values stay Integers.
                            mListener.onSpeedSelected(PlaybackSpeedEnum.fromValue((Integer) selectedValue));
                        }
                    }
                });
    }

    /**
     * Updates playback speed layout UI after a new speed has been selected
     * @param playbackSpeedEnum Currently selected playback speed
     */
    public void updatePlaybackSpeedLayout(PlaybackSpeedEnum playbackSpeedEnum) {
        // This selects by enum position, which must match the index order of the arrays built in
        // initPlaybackSpeedLayout.
        mPlaybackSpeedLayout.setSelectedRadioButton(playbackSpeedEnum.getPosition());
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        // Picking a date reports a calendar button click first, so the listener can treat it like
        // a second tap and close the calendar, then it reports the date.
        if (mListener != null) {
            mListener.onCalendarButtonClicked();
            mListener.onDateSelected(selectedDate);
        }
    }

    /**
     * Listener from timeline scrubber seek bar, the progress is measured in seconds
     * @param progress Current progress in seconds
     */
    @Override
    public void onTimelineScrubberProgressChangedFromUser(int progress) {
        // While the user drags, only the date and time labels follow the thumb. The listener hears
        // nothing until the touch ends, so playback is not asked to seek on every step.
        Date currentDate = getDateFromProgress(progress);
        updatePlaybackDate(currentDate);
    }

    /**
     * Listener from timeline scrubber when you reach a gap in the recording
     * @param gapFound Gap found
     */
    @Override
    public void onTimelineScrubberGapFound(ContinuousRecordingEvent gapFound) {
        if (mListener != null) {
            mListener.onGapFound(gapFound);
        }
    }

    /**
     * Listener from timeline scrubber when the user initiates touch gesture
     */
    @Override
    public void onTimelineScrubberStartTrackingTouch() {
        if (mListener != null) {
            mListener.onTimelineScrubberStartTrackingTouch();
        }
    }

    /**
     * Listener from timeline scrubber when a date has been selected
     */
    @Override
    public void onTimelineScrubberStopTrackingTouch(int progress) {
        // A date is reported only when the touch ends, using the same second offset from the clip
        // start as during dragging.
        Date selectedDate = getDateFromProgress(progress);
        if (mListener != null) {
            mListener.onTimelineScrubberDateSelected(selectedDate);
        }
    }

    /**
     * Initiates a click to play pause button
     */
    public void playButtonClicked() {
        // This runs the same click handler as a user tap, so it still reaches the listener only if
        // one is set.
        mPlayPauseButton.callOnClick();
    }

    /**
     * Updates this view
     */
    public void update(CloudRecorderState cloudRecorderState) {
        // This runs on every state update. mCalendarLayout must already be set through
        // setCalendarLayout or this throws.
        mPlayPauseButton.update(cloudRecorderState.getState());
        // The progress is set before the labels, and both use the current progress date, so the
        // thumb and the text always show the same moment.
        updatePlaybackProgress(cloudRecorderState.getCurrentProgressDate(), cloudRecorderState.getClipStartDate());
        updatePlaybackDate(cloudRecorderState.getCurrentProgressDate());
        // The earliest recording date is passed along with the clip start so the calendar can
        // limit which dates can be picked.
        mCalendarLayout.setCurrentSelectedDate(cloudRecorderState.getClipStartDate(),
                cloudRecorderState.getSelectedCloudRecordingDevice().getParsedEarliestRecordingDateUtc());
    }

    /**
     * Selects the given TimelineScale and updates the step icons
     * @param timelineScale Selected TimelineScale
     */
    private void setSelectedTimelineScale(TimelineScaleEnum timelineScale) {
        mCalendarLayout.setSelectedTimelineScale(timelineScale);
        // The jump button icons change with the scale, so the backward and forward steps show the
        // size of jump for that scale.
        updateStepBackwardForwardIcons(timelineScale.getBackwardIconRes(), timelineScale.getForwardIconRes());
    }

    /**
     * Updates UI with the new currentDate
     * @param viewDate Current date
     */
    public void updatePlaybackDate(Date viewDate) {
        AlarmLogger.d("updatePlaybackDate");
        // The date label reads "today" for the current day and a month and day otherwise, while
        // the time label always shows hours. The check uses the device's local time zone.
        final boolean dateIsToday = DateUtils.isToday(viewDate.getTime());
        mPlaybackDate.setText(dateIsToday ? getContext().getString(R.string.time_frame_today)
                : StringUtils.getMonthDayDateFormatted(getContext(), viewDate.getTime()));

        mPlaybackTime.setText(StringUtils.getHoursTimeFormatted(getContext(), viewDate.getTime(), true));
    }

    /**
     * Updates the play back progress
     */
    public void updatePlaybackProgress(Date viewDate, Date startOfTimeFrame) {
        mTimelineScrubber.updateSeekBarProgress(viewDate, startOfTimeFrame);
    }

    /**
     * Updates the step backward and forward icons depending on the time frame
     * @param backwardImageResId Icon for backward step
     * @param forwardImageResId Icon for forward step
     */
    private void updateStepBackwardForwardIcons(int backwardImageResId, int forwardImageResId) {
        // The icons are looked up inside each jump button's own view tree, not from the root
        // layout.
        ImageView backwardImageView
                = (ImageView) mBackwardJumpButton.findViewById(R.id.timeline_scrubber_backward_jump_button_icon);
        ImageView forwardImageView
                = (ImageView) mForwardJumpButton.findViewById(R.id.timeline_scrubber_forward_jump_button_icon);

        backwardImageView.setImageResource(backwardImageResId);
        forwardImageView.setImageResource(forwardImageResId);
    }

    /**
     * Updates the UI to the initial state
     * @param cloudRecorderState Cloud recorder model
     */
    public void setInitialState(CloudRecorderState cloudRecorderState) {
        updatePlaybackDate(cloudRecorderState.getCurrentStreamStartDate());
        enablePreviousAndNextButtons(cloudRecorderState.hasPreviousVideoClip(),
                cloudRecorderState.hasNextVideoClip());
        // The state must be stored before any scrubber callback can reach getDateFromProgress,
        // which reads the clip start date from it.
        mCloudRecorderState = cloudRecorderState;
        // The scrubber range runs from the clip start to the clip end, and its progress is
        // measured in seconds from that start. update and getDateFromProgress both rely on the
        // same start.
        mTimelineScrubber.setInitialState(cloudRecorderState.getClipStartDate(),
                cloudRecorderState.getClipEndDate());
        // The scale is set after the scrubber range, and the speed label is set last. All of these
        // read the state stored above.
        setSelectedTimelineScale(cloudRecorderState.getCurrentTimelineScale());
        setSpeedButtonState(cloudRecorderState.getCurrentPlaybackSpeed());
    }

    /**
     * Enables or disables the previous and next video clip buttons
     * @param enablePreviousClipButton Enable previous clip button
     * @param enableNextClipButton Enable next clip button
     */
    private void enablePreviousAndNextButtons(boolean enablePreviousClipButton, boolean enableNextClipButton) {
        ViewUtils.setEnabled(mPreviousVideoClipButton, enablePreviousClipButton);
        ViewUtils.setEnabled(mNextVideoClipButton, enableNextClipButton);
    }

    /**
     * Updates the TimelineScrubber with the timeline events
     * @param cloudRecorderState State of the cloud recorder UI
     */
    public void setTimelineEvents(CloudRecorderState cloudRecorderState) {
        mTimelineScrubber.setTimelineEvents(cloudRecorderState);
    }

    /**
     * Seek the scrubber to a position outside of a gap
     * @param cloudRecorderState State of the cloud recorder
     */
    public void seekScrubberOutsideOfGap(CloudRecorderState cloudRecorderState) {
        mTimelineScrubber.seekScrubberOutsideOfGap(cloudRecorderState);
    }

    /**
     * Sets the playback speed button text on the timeline scrubber
     * @param currentPlaybackSpeed Current playback speed
     */
    public void setSpeedButtonState(PlaybackSpeedEnum currentPlaybackSpeed) {
        mPlaybackSpeedButtonText.setText(currentPlaybackSpeed.getDisplayString());
    }

    /**
     * Gets the time in progress in date format
     * @param progress Progress in seconds
     * @return Date corresponding to that progress
     */
    private Date getDateFromProgress(int progress) {
        // Progress is whole seconds counted from the clip start, so a progress of 90 with a clip
        // starting at 10:00:00 gives 10:01:30. mCloudRecorderState is only assigned in
        // setInitialState, so this throws if the scrubber reports progress before that call.
        Calendar viewDateCalendar = Calendar.getInstance();
        viewDateCalendar.setTime(mCloudRecorderState.getClipStartDate());
        viewDateCalendar.add(Calendar.SECOND, progress);
        return viewDateCalendar.getTime();
    }


    /**
     * Shows the go live view
     * @param visible If it should be visible or not
     */
    public void showGoLiveView(boolean visible) {
        // Hiding uses GONE, not INVISIBLE, so the other controls can take the space it leaves.
        mGoLiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum) {
        if (mListener != null) {
            mListener.onTimelineScaleSelected(timelineScaleEnum);
        }
    }

    /**
     * Callbacks for this view's controls, the scrubber, the calendar and the speed picker. The
     * host decides what each action does to playback.
     */
    public interface TimelineScrubberControlsListener {

        void onTimelineScrubberStartTrackingTouch();

        void onTimelineScrubberDateSelected(Date selectedDate);

        void onTabClicked();

        void onPlayPauseButtonClicked();

        void onCalendarButtonClicked();

        void onJumpBackwardClicked();

        void onJumpForwardClicked();

        void onDateSelected(Date currentDate);

        void onGoLiveButtonClicked();

        void onPlaybackSpeedButtonClicked();

        void onPreviousVideoClipButtonClicked();

        void onNextVideoClipButtonClicked();

        void onGapFound(ContinuousRecordingEvent gapRecording);

        void onSpeedSelected(PlaybackSpeedEnum playbackSpeed);

        void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum);
    }
}
