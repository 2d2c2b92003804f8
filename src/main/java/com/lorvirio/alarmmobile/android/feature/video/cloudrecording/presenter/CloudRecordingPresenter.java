/*
 * Declares the events a cloud recording screen reports to its presenter: lifecycle and surface
 * callbacks, playback buttons, timeline scrubbing and scale changes, camera and speed selection,
 * going live, restarting a stream and toggling fullscreen. Through AlarmPresenter it is tied to a
 * CloudRecordingView and a CloudRecordingClient. It also extends StreamListener, so the same
 * object receives video stream callbacks. Most methods are handed the view that raised the event.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment.CloudRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

/**
 * The presenter interface for the cloud recording view
 */
public interface CloudRecordingPresenter extends AlarmPresenter<CloudRecordingView, CloudRecordingClient>, StreamListener {

    void dateSelected(CloudRecordingView mainView, Date selectedDate);

    void playButtonClicked(CloudRecordingView mainView);

    void surfaceCreated();

    void surfaceDestroyed();

    void onCreateOptionsMenu(CloudRecordingView cloudRecordingView);

    void settingsMenuItemClicked(CloudRecordingView mainView);

    void onSavedInstanceState();

    void jumpBackwardClicked(CloudRecordingView mainView);

    void jumpForwardClicked(CloudRecordingView mainView);

    void onStartCalled(CloudRecordingView mainView);

    void playbackSpeedButtonClicked(CloudRecordingView mainView);

    void maximizeMinimizeScreenButtonClicked(CloudRecordingView mainView);

    /**
     * This marks the start of a scrub gesture and takes no view; the chosen date arrives
     * separately through timelineScrubberDateSelected.
     */
    void timelineScrubberStartTrackingTouch();

    void timelineScrubberDateSelected(CloudRecordingView mainView, Date selectedDate);

    void timelineScaleSelected(TimelineScaleEnum timelineScaleEnum);

    void gapFound(CloudRecordingView mainView, ContinuousRecordingEvent recordingEvent);

    void previousVideoClipButtonClicked(CloudRecordingView mainView);

    void nextVideoClipButtonClicked(CloudRecordingView mainView);

    void playbackSpeedSelected(CloudRecordingView mainView, PlaybackSpeedEnum playbackSpeedEnum);

    void cameraSelected(CloudRecordingView mainView, int position);

    void goLiveButtonClicked(CloudRecordingView mainView);

    void restartStreamButtonClicked(CloudRecordingView mainView);

    void fragmentVisibilityChanged(CloudRecordingView mainView, boolean isVisible);

    void videoFrameTouched(CloudRecordingView mainView);

    boolean shouldShowSpinner();
}
