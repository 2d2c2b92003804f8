/*
 * Runs playback of cloud-recorded camera video. It loads the device list, then the selected
 * device's recording events, then requests a stream endpoint for the current clip window and plays
 * it over RTSP. A shared CloudRecorderState holds the SVRState state machine and the clip, stream
 * and progress dates; user actions and stream callbacks move it between states. Web-service
 * responses come through onUpdate, and a stream response starts playback only if it carries the
 * send stamp of the latest request. Seeks inside the current stream go through a 500 ms debouncer,
 * while seeks outside it stop the stream and request a new one; each accepted stream response is
 * queued so an end-stream request can follow a later stop.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecordingDeviceModel;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecordingModelManager;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment.CloudRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.EndContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.ContinuousRecordingStream;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.RtspUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.AbstractMap;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Typed to the cloud recording view and client from the base MVP video presenter; getView and
 * getClient can return null, and the methods that use them in the background paths check for that
 * first.
 */
public class CloudRecordingPresenterImpl extends BaseVideoPresenterMvp<CloudRecordingView, CloudRecordingClient>
        implements CloudRecordingPresenter {

    /**
     * The one active RTSP stream, or null when none exists. connectToCcr sets it and stopCcr
     * clears it, and the stream callbacks compare against it by identity to tell the current
     * stream from replaced ones.
     */
    private Stream mStream;
    /**
     * Holds the fetched device list and per-device events for the lifetime of this presenter;
     * later screen rebuilds reuse it instead of refetching.
     */
    private final CloudRecordingModelManager mCloudRecordingModelManager = new CloudRecordingModelManager();
    /**
     * Shared playback state and date bookkeeping. It is passed in from outside so it can be
     * snapshotted, restored, and handed as a copy to the fullscreen screen.
     */
    private final CloudRecorderState mContinuousRecorderState;
    private final MVPHandler mUiThreadHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; a stream response only connects while it
     * is true.
     */
    private boolean mSurfaceAvailable;

    /**
     * Receives seek positions in whole seconds from the current stream start, and hands only the
     * value that survives the debounce window to the stream.
     */
    private final Debouncer<Long> mSeekCommandDebouncer;

    /**
     * FIFO of (device id, stream response) pairs, one per successful current stream response.
     * onStreamStop polls one entry per stop, so the oldest stream is ended first with its own
     * token and app id.
     */
    private final Queue<AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse>> mEndStreamResponseQueue;

    /**
     * Send time of the latest stream request. The client echoes it back in the response bundle, so
     * onUpdate can tell the current response from superseded ones.
     */
    private long mTimeGetCloudStreamRequestSent;

    public CloudRecordingPresenterImpl(AlarmApplication alarmApplication,
                                       MVPHandler uiThreadHandler,
                                       CloudRecorderState cloudRecorderState) {
        super(alarmApplication);

        mContinuousRecorderState = cloudRecorderState;
        mEndStreamResponseQueue = new LinkedList<>();
        mUiThreadHandler = uiThreadHandler;

        Debouncer.DebouncerListener<Long> debouncerListener = new Debouncer.DebouncerListener<Long>() {

            @Override
            public void onDebounceValueScheduled() {
                // Flagging the seek as soon as it is scheduled stops onStreamProgress from moving
                // the progress marker while the seek is still pending.
                if (mContinuousRecorderState != null) {
                    mContinuousRecorderState.setIsUserSeeking(true);
                }
            }

            @Override
            public void onDebounced(Long streamPositionInSeconds) {
                if (mContinuousRecorderState != null) {
                    mContinuousRecorderState.setIsUserSeeking(false);
                    // The pending position is applied only after the finger has left the scrubber,
                    // while playing or paused, and with a live stream. Otherwise the seeking flag
                    // is cleared and the value is dropped.
                    if (!mContinuousRecorderState.isUserScrubbingTimeline()
                            && (mContinuousRecorderState.getState() == SVRState.PLAYING
                            || mContinuousRecorderState.getState() == SVRState.PAUSED)
                            && mStream != null) {

                        /** Device EarliestStartDate has a different stream start date.
                         * Pad seek value (streamPositionInSeconds) to start recording
                         * for currently streaming device. */
                        Long seekPositionInSeconds = mContinuousRecorderState
                                .isBeforeEarliestRecordingDate(mContinuousRecorderState.getCurrentStreamStartDate()) ?
                                streamPositionInSeconds - AlarmDateUtils.getDeltaSeconds(
                                        mContinuousRecorderState.getParsedEarliestRecordingDateUtc(),
                                        mContinuousRecorderState.getCurrentStreamStartDate()) :
                                streamPositionInSeconds;

                        // setPlaybackRate carries both speed and position, so every seek also
                        // re-applies the currently selected speed at the new offset.
                        mStream.setPlaybackRate(
                                mContinuousRecorderState.getCurrentPlaybackSpeed().getValue(),
                                seekPositionInSeconds);
                    }
                }
            }
        };

        // The debouncer is built on the UI handler with a 500 ms window, so both listener
        // callbacks run through that handler.
        mSeekCommandDebouncer = new Debouncer<>(mUiThreadHandler, debouncerListener, 500L);
    }

    @Override
    protected CloudRecordingClient createClient() {
        // The client receives this presenter along with the application's request processor; the
        // responses it produces are handled in onUpdate.
        return new CloudRecordingClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Entry point for a new view. Fullscreen restores from the state it was handed, and portrait
     * loads or reuses the device list and then resets the state to INITIALIZING.
     */
    @Override
    public void onViewCreated() {
        CloudRecordingView view = getView();
        if (view != null) {

            // Cloud recording requires RTSP streaming support
            if (VideoUtils.versionSupportsRtspStreaming()) {

                // In landscape fullscreen the state came from the portrait screen, so no device
                // list is fetched here.
                if (view.isLandscapeFullscreen()) {
                    restoreStateForLandscapeFullscreen(view, mContinuousRecorderState);
                } else {

                    // A list already held by the model manager is shown directly, skipping a
                    // second network request.
                    if (mCloudRecordingModelManager.isCloudRecordingDeviceListUpdated()) {
                        updateCameraSelectorView();
                    } else {
                        getDeviceListAsync();
                    }

                    // This is set after the list step. When the list was cached and a single
                    // device is auto-selected, cameraSelected has already run against the previous
                    // state by the time this line runs.
                    mContinuousRecorderState.setState(SVRState.INITIALIZING);
                }
            } else {
                view.showNotSupportedView();
            }
        }
    }

    /**
     * The play decision is read before the state is forced to READY, because READY is the state
     * from which playButtonClicked opens a new connection. A state that was PLAYING or CONNECTING
     * reconnects; any other state stays READY.
     */
    private void restoreStateForLandscapeFullscreen(CloudRecordingView view,
                                                    CloudRecorderState cloudRecorderState) {

        boolean play = (cloudRecorderState.getState() == SVRState.PLAYING
                || cloudRecorderState.getState() == SVRState.CONNECTING);

        mContinuousRecorderState.setState(SVRState.READY);

        setTimelineScrubberInitialState(view);

        if (play) {
            playButtonClicked(view);
        }
    }

    /**
     * The order matters: hidden sheets are collapsed, timeline events are drawn, the scrubber is
     * positioned from state, and then the controls are refreshed.
     */
    private void setTimelineScrubberInitialState(CloudRecordingView view) {
        view.collapseBottomSheetsIfHidden();
        updateTimelineEvents(view);
        updateTimelineScrubberInitialState(view);
        updateView();
    }

    /**
     * The response returns through onUpdate to handleGetContinuousRecordingDeviceListResponse.
     */
    private void getDeviceListAsync() {
        CloudRecordingClient client = getClient();
        if (client != null) {
            client.doGetContinuousRecordingDeviceListRequest(true, false);
        }
    }

    /**
     * Requests events over the selected device's whole recorded range. A device must already be
     * selected, which cameraSelected does just before calling this.
     */
    private void getRecordingEventsAsync() {
        CloudRecordingClient client = getClient();
        if (client != null) {
            CloudRecordingDeviceModel cloudRecordingDeviceModel = mContinuousRecorderState.getSelectedCloudRecordingDevice();
            client.doGetContinuousRecordingEventsRequest(cloudRecordingDeviceModel.getDeviceId(),
                    cloudRecordingDeviceModel.getEarliestRecordingDateUtc(),
                    cloudRecordingDeviceModel.getLatestRecordingDateUtc());
        }
    }

    /**
     * Requests a stream for the current stream window of the selected device, tagged with the
     * current video segment and a fresh send stamp.
     */
    private void getStreamEndpointAsync() {

        CloudRecordingClient client = getClient();

        if (client != null) {
            // If the formatted start and end are equal, the window is empty and there is nothing
            // to request.
            if (mContinuousRecorderState.getFormattedStreamStartTimeUtc()
                    .equals(mContinuousRecorderState.getFormattedStreamEndTimeUtc())) {
                // Client probably seeked to the last second of recorded video.
                // Stop stream and show user bars to inform them there's no video at this position.
                stopCcr();
                mContinuousRecorderState.setState(SVRState.STOPPED);
                updateView();
            } else {
                // Overwriting the stamp makes any response still in flight from an earlier request
                // count as superseded in onUpdate.
                mTimeGetCloudStreamRequestSent = System.currentTimeMillis();
                client.doGetContinuousRecordingStreamRequest(
                        mContinuousRecorderState.getSelectedCloudRecordingDevice().getDeviceId(),
                        mContinuousRecorderState.getFormattedStreamStartTimeUtc(),
                        mContinuousRecorderState.getFormattedStreamEndTimeUtc(), null,
                        null, ContinuousVideoDeviceEnum.CLOUD_RECORDING,
                        mContinuousRecorderState.getCurrentVideoSegment(),
                        mTimeGetCloudStreamRequestSent);
            }
        }
    }

    /**
     * Called once per stream stop, it sends at most one end-stream request. With an empty queue
     * nothing happens, and with no client the entry stays queued for a later stop.
     */
    private void endStreamAsync() {

        if (!mEndStreamResponseQueue.isEmpty()) {

            CloudRecordingClient client = getClient();

            if (client != null) {
                // End the oldest enqueued stream first
                AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse> responsePair = mEndStreamResponseQueue.poll();

                // The key is the device id that was read from the clip-segment bundle when the
                // response was queued.
                int deviceId = responsePair.getKey();

                String token = responsePair.getValue().getToken();
                String appId = responsePair.getValue().getAppId();

                client.doEndContinuousRecordingStreamRequest(deviceId,
                        ContinuousVideoDeviceEnum.CLOUD_RECORDING, token, appId);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(CloudRecordingView view) {
        // Refreshes the camera selector whenever the menu is built; without the video-settings
        // permission the settings button is disabled.
        updateCameraList(view);
        if (!hasViewChangeVideoSettingsPermission()) {
            view.disableSettingsButton();
        }
    }

    @Override
    public void settingsMenuItemClicked(CloudRecordingView view) {
        view.startCameraSettingsView();
    }

    /**
     * The camera selector exists only outside fullscreen. The view returns the last saved camera
     * MAC, defaulting to the first MAC in the list, and its index selects the entry; for example,
     * MACs [A, B, C] with B saved select position 1.
     */
    private void updateCameraList(CloudRecordingView cloudRecordingView) {

        if (!cloudRecordingView.isLandscapeFullscreen()) {
            if (mCloudRecordingModelManager.hasDevices()) {

                List<String> cameraMacList = mCloudRecordingModelManager.getCameraMacList();

                final String savedMac = cloudRecordingView.getLastSelectedCloudCameraMac(cameraMacList.get(0));

                final int selectedPosition = cameraMacList.indexOf(savedMac);

                cloudRecordingView.setCameraList(mCloudRecordingModelManager.getCameraDescriptionList(), selectedPosition);
            }
        }
    }

    @Override
    public void onStartCalled(CloudRecordingView view) {
        // The selector is rebuilt on each start so it matches the model manager's current device
        // list.
        updateCameraList(view);
    }

    /**
     * Reacts to playback reaching a gap in the recordings. A gap before the earliest recording
     * jumps to the gap's end. A gap after the latest recording pauses at the end when playing, and
     * otherwise seeks to the gap's start. Any other gap jumps past its end unless that end lies
     * beyond the clip.
     */
    @Override
    public void gapFound(CloudRecordingView view, ContinuousRecordingEvent ccrEvent) {

        AlarmLogger.d("gapFound " + ccrEvent);

        if (ccrEvent.getEventType() == ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE) {
            performSeek(view, ccrEvent.getParsedStopTimeUtc());
        } else {
            if (ccrEvent.getEventType() == ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE) {
                if (mContinuousRecorderState.getState() == SVRState.PLAYING) {
                    // REACHED_END_OF_LATEST_RECORDING makes onStreamProgress and onStreamStop
                    // ignore events, and makes the next play press restart from the clip start.
                    mContinuousRecorderState.setState(SVRState.REACHED_END_OF_LATEST_RECORDING);
                    pauseCcr();
                    updateView();
                } else {
                    performSeek(view, ccrEvent.getParsedStartTimeUtc());
                }
            // Don't seek if the gap ends after the current clip's end date.
            } else if (!ccrEvent.getParsedStopTimeUtc().after(mContinuousRecorderState.getClipEndDate())) {
                performSeek(view, ccrEvent.getParsedStopTimeUtc());
            }
        }
    }

    @Override
    public void playbackSpeedButtonClicked(CloudRecordingView view) {
        // Opens the speed choice preset to the stored speed.
        view.updatePlaybackSpeedView(mContinuousRecorderState.getCurrentPlaybackSpeed());
    }

    /**
     * The speed is stored first, so later debounced seeks and new streams use it. With a live
     * stream, the new rate is applied at the current offset.
     */
    @Override
    public void playbackSpeedSelected(CloudRecordingView view, PlaybackSpeedEnum speedEnum) {

        mContinuousRecorderState.setCurrentPlaybackSpeed(speedEnum);

        view.setSpeedButtonState(speedEnum);

        if (mStream != null) {

            // Integer division truncates to whole seconds. For example, a stream start of 10:00:00
            // and progress of 10:02:30.900 give 150,900 ms, which becomes 150 s.
            long deltaSeconds = (AlarmDateUtils.getMilliSecondsDiff(
                    mContinuousRecorderState.getCurrentStreamStartDate(),
                    mContinuousRecorderState.getCurrentProgressDate()) / 1000);

            mStream.setPlaybackRate(speedEnum.getValue(), deltaSeconds);
        }
    }

    @Override
    public void goLiveButtonClicked(CloudRecordingView view) {

        // Remembers the live camera paired with this recording device, so the live screen opens on
        // the same camera.
        final String liveCameraMac = mContinuousRecorderState.getSelectedCloudRecordingDevice().getAssociatedCameraMac();
        view.setLastLiveCameraSelected(liveCameraMac);

        if (view.isLandscapeFullscreen()) {
            view.goToLiveLandscapeFullscreen();
        } else {
            view.goToLiveTab();
        }
    }

    @Override
    public void restartStreamButtonClicked(CloudRecordingView cloudRecordingView) {
        // Restart reuses the play toggle, which reconnects from STOPPED, INVALID, READY or
        // DISCONNECTING.
        playButtonClicked(cloudRecordingView);
    }

    @Override
    public void maximizeMinimizeScreenButtonClicked(CloudRecordingView view) {
        if (view.isLandscapeFullscreen()) {
            view.minimizeView();
        } else {

            // The fullscreen screen receives the result of copyMe through a mailbox key, and
            // onViewCreated there restores from it.
            final PresenterMailboxDelegate<CloudRecorderState> mailboxDelegate =
                    super.createMailboxDelegate("CCR_FEATURE_SCREEN_TO_CCR_FULLSCREEN", mContinuousRecorderState.copyMe());

            view.startFullscreenView(mailboxDelegate);
        }
    }

    @Override
    public void videoFrameTouched(CloudRecordingView view) {
        // The fullscreen button is shown only after the state is initialized and while it is not
        // INVALID.
        if (mContinuousRecorderState.isInitialized()) {
            if (mContinuousRecorderState.getState() != SVRState.INVALID) {
                view.setFullscreenButtonVisibility(true, false);
            }
        }
    }

    @Override
    public void onSavedInstanceState() {
        // The snapshot taken here is what cameraSelected restores after the view is rebuilt.
        mContinuousRecorderState.takeSnapshot();
    }

    @Override
    public void timelineScaleSelected(TimelineScaleEnum timelineScaleEnum) {
        // Only the scale is stored. It takes effect the next time a clip, jump or stream window
        // reads it.
        mContinuousRecorderState.setCurrentTimelineScale(timelineScaleEnum);
    }

    @Override
    public void onStop() {
        super.onStop();

        SVRState ccrState = mContinuousRecorderState.getState();

        // Only connecting or playing streams are stopped here. A paused or end-reached stream is
        // left alone, unlike in fragmentVisibilityChanged.
        if (ccrState == SVRState.CONNECTING || ccrState == SVRState.PLAYING) {
            mContinuousRecorderState.setState(SVRState.DISCONNECTING);
            stopCcr();
        }
    }

    @Override
    public boolean shouldShowSpinner() {
        // The spinner is shown only when there is a choice of more than one device.
        return mCloudRecordingModelManager.hasMoreThanOneDevice();
    }

    /**
     * With a snapshot, the saved state is restored. If that state was PLAYING, CONNECTING or
     * STOPPED, the timeline is rebuilt from it and the method returns without fetching events,
     * reconnecting only in the first two cases. Every other path selects the device at position,
     * fetches its events, and prepares the UI by state.
     */
    @Override
    public void cameraSelected(CloudRecordingView view, int position) {

        if (!view.isLandscapeFullscreen()) {

            if (mContinuousRecorderState.hasSnapshot()) {
                mContinuousRecorderState.restoreState();

                boolean play = (mContinuousRecorderState.getState() == SVRState.PLAYING
                        || mContinuousRecorderState.getState() == SVRState.CONNECTING);

                // Other restored states, such as PAUSED or INITIALIZING, fall through to a fresh
                // selection at position.
                if (play || mContinuousRecorderState.getState() == SVRState.STOPPED) {
                    mContinuousRecorderState.setState(SVRState.READY);

                    setTimelineScrubberInitialState(view);

                    if (play) {
                        playButtonClicked(view);
                    }
                    return;
                }
            }

            CloudRecordingDeviceModel cloudRecordingDeviceModel = mCloudRecordingModelManager.getCloudRecordingDevice(position);

            view.setLastCloudCameraSelected(cloudRecordingDeviceModel.getAssociatedCameraMac());
            mContinuousRecorderState.setSelectedRecordingDevice(cloudRecordingDeviceModel);
            // When it arrives, the events response sets READY and builds the timeline; the switch
            // below only prepares the UI while waiting for it.
            getRecordingEventsAsync();

            final SVRState ccrState = mContinuousRecorderState.getState();

            // PAUSED, INVALID and REACHED_END_OF_LATEST_RECORDING have no case here, so they keep
            // their state while the events load.
            switch (ccrState) {

                case INITIALIZING:
                    view.showTimelineLoadingView();
                    break;

                case READY:
                case DISCONNECTING:
                case STOPPED:
                    mContinuousRecorderState.setState(SVRState.INITIALIZING);
                    view.setFullscreenButtonVisibility(false, false);
                    view.showTimelineLoadingView();
                    break;

                // The running stream is stopped. Its stop callback then sees INITIALIZING and only
                // refreshes the view.
                case CONNECTING:
                case PLAYING:
                    mContinuousRecorderState.setState(SVRState.INITIALIZING);
                    view.setFullscreenButtonVisibility(false, false);
                    stopCcr();
                    break;
            }
        }
    }

    /**
     * The play button acts as a toggle over the state machine. Without cloud streaming permission,
     * nothing happens.
     */
    @Override
    public void playButtonClicked(CloudRecordingView view) {

        if (hasCloudRecordingStreamingPermission()) {
            final SVRState ccrState = mContinuousRecorderState.getState();

            switch (ccrState) {
                case READY:
                case DISCONNECTING:
                case STOPPED:
                case INVALID:

                    mContinuousRecorderState.setState(SVRState.CONNECTING);

                    boolean updateStreamStartDate = mContinuousRecorderState.isTimelineScaleLongerThanStreamLimit();

                    // Update stream start time if the current timeline scale is longer than the stream limit
                    mContinuousRecorderState.setCurrentProgressDate(mContinuousRecorderState.getCurrentProgressDate(),
                            updateStreamStartDate);

                    // init only prepares the view. In this file the stream endpoint request for
                    // CONNECTING comes from surfaceCreated, which checks for that state.
                    init();
                    break;

                // Pressing during a connect cancels it. With no stream yet, stopCcr sees
                // DISCONNECTING and moves straight to STOPPED.
                case CONNECTING:
                    mContinuousRecorderState.setState(SVRState.DISCONNECTING);
                    stopCcr();
                    break;

                case PLAYING:
                    mContinuousRecorderState.setState(SVRState.PAUSED);
                    pauseCcr();
                    updateView();
                    break;

                case PAUSED:
                    mContinuousRecorderState.setState(SVRState.PLAYING);
                    resumeCcr();
                    updateView();
                    break;

                // The stream is resumed and then the player seeks back to the clip start, so the
                // clip replays from the beginning.
                case REACHED_END_OF_LATEST_RECORDING:
                    mContinuousRecorderState.setState(SVRState.PLAYING);
                    resumeCcr();
                    updateView();
                    performSeek(view, mContinuousRecorderState.getClipStartDate());
                    break;
            }
        }
    }

    /**
     * Moves the clip window to start at the chosen date, redraws the scrubber and events, and
     * nudges the scrubber out of any gap. It then acts by state: idle states only refresh, active
     * states reconnect through init, and PAUSED drops back to READY with a fresh timeline. INVALID
     * and INITIALIZING change nothing further.
     */
    @Override
    public void dateSelected(CloudRecordingView view, Date dateSelected) {

        mContinuousRecorderState.setClipTimeline(dateSelected, false);

        updateTimelineScrubberInitialState(view);

        updateTimelineEvents(view);

        seekScrubberOutsideOfGap(view);

        final SVRState state = mContinuousRecorderState.getState();

        switch (state) {
            case READY:
            case DISCONNECTING:
            case STOPPED:

                updateView();
                break;

            case CONNECTING:
            case PLAYING:
            case REACHED_END_OF_LATEST_RECORDING:

                // CONNECTING is set before init so the view shows the connecting state while the
                // new stream is set up.
                mContinuousRecorderState.setState(SVRState.CONNECTING);
                init();
                break;

            case PAUSED:
                mContinuousRecorderState.setState(SVRState.READY);
                setTimelineScrubberInitialState(view);
                break;
        }
    }

    @Override
    public void timelineScrubberStartTrackingTouch() {
        // While this flag is set, progress updates and debounced seeks are held back.
        mContinuousRecorderState.setIsUserScrubbingTimeline(true);
    }

    /**
     * Clamps the chosen date to the device's recorded range. A clamped date only moves the
     * progress marker with no seek; for example, a drop before the earliest recording snaps the
     * marker to the earliest date.
     */
    @Override
    public void timelineScrubberDateSelected(CloudRecordingView view, Date dateSelected) {

        mContinuousRecorderState.setIsUserScrubbingTimeline(false);

        AlarmLogger.d("timelineScrubberDateSelected date: " + dateSelected);

        if (mContinuousRecorderState.isBeforeEarliestRecordingDate(dateSelected)) {
            mContinuousRecorderState.setCurrentProgressDate(
                    mContinuousRecorderState.getSelectedCloudRecordingDevice().getParsedEarliestRecordingDateUtc(),
                    false);

            view.updatePlaybackProgress(mContinuousRecorderState);

        } else if (mContinuousRecorderState.isAfterLatestRecordingDate(dateSelected)) {
            mContinuousRecorderState.setCurrentProgressDate(
                    mContinuousRecorderState.getSelectedCloudRecordingDevice().getParsedLatestRecordingDateUtc(),
                    false);
            view.updatePlaybackProgress(mContinuousRecorderState);

        } else {
            mContinuousRecorderState.setCurrentProgressDate(dateSelected, false);
            performSeek(view, dateSelected);
        }
    }

    @Override
    public void fragmentVisibilityChanged(CloudRecordingView view, boolean isVisibleToUser) {
        if (!isVisibleToUser) {

            final SVRState ccrState = mContinuousRecorderState.getState();

            // Hiding the fragment stops every kind of live stream, including paused and
            // end-reached ones, and then detaches the surface.
            if (ccrState == SVRState.CONNECTING || ccrState == SVRState.PLAYING || ccrState == SVRState.PAUSED
                    || ccrState == SVRState.REACHED_END_OF_LATEST_RECORDING) {
                mContinuousRecorderState.setState(SVRState.DISCONNECTING);
                stopCcr();
            }
            view.detachSurfaceView();
        }
    }

    @Override
    public void jumpBackwardClicked(CloudRecordingView view) {

        // The jump size depends on the timeline scale. performSeek handles a target that lands
        // outside the current clip.
        Date backwardDate = TimelineScaleEnum
                .getBackwardJumpDate(mContinuousRecorderState.getCurrentTimelineScale(),
                        mContinuousRecorderState.getCurrentProgressDate());

        AlarmLogger.d("jumpBackwardClicked date: " + backwardDate);
        performSeek(view, backwardDate);
    }

    @Override
    public void jumpForwardClicked(CloudRecordingView view) {

        // Mirrors the backward jump. A target past the clip end moves on to the next clip.
        Date forwardDate = TimelineScaleEnum
                .getForwardJumpDate(mContinuousRecorderState.getCurrentTimelineScale(),
                        mContinuousRecorderState.getCurrentProgressDate());

        AlarmLogger.d("jumpForwardClicked date: " + forwardDate);
        performSeek(view, forwardDate);
    }

    /**
     * A target outside the clip first shifts the clip window by one clip length, which may
     * reconnect through dateSelected. The end-reached state then becomes PAUSED and progress is
     * set. When playing or paused, a target outside a limited stream window gets a new stream;
     * otherwise a debounced seek is made inside the current stream.
     */
    private void performSeek(CloudRecordingView view, Date dateToSeek) {

        // Check if seek state is outside of current video clip range. If so, move to previous or next video clip.
        if (dateToSeek.before(mContinuousRecorderState.getClipStartDate())) {
            previousVideoClipButtonClicked(view);
        } else if (dateToSeek.after(mContinuousRecorderState.getClipEndDate())) {
            nextVideoClipButtonClicked(view);
        }

        if (mContinuousRecorderState.getState() == SVRState.REACHED_END_OF_LATEST_RECORDING) {
            mContinuousRecorderState.setState(SVRState.PAUSED);
        }

        // Passing false keeps the stream start unchanged; the true passed below moves the stream
        // start to the progress date.
        mContinuousRecorderState.setCurrentProgressDate(dateToSeek, false);

        updateView();

        if (mContinuousRecorderState.getState() == SVRState.PLAYING
                || mContinuousRecorderState.getState() == SVRState.PAUSED) {

            if (mContinuousRecorderState.isTimelineScaleLongerThanStreamLimit()
                    && !mContinuousRecorderState.isDateBetweenCurrentStreamTime(
                    mContinuousRecorderState.getCurrentProgressDate())) {

                // The progress date lies outside the current stream, so a new stream has to be requested
                stopCcr();

                // Move the stream start to the new progress date and request a new stream
                mContinuousRecorderState.setCurrentProgressDate(mContinuousRecorderState.getCurrentProgressDate(), true);

                // The new endpoint is requested directly here, without going through init or
                // surfaceCreated.
                mContinuousRecorderState.setState(SVRState.CONNECTING);
                updateView();
                getStreamEndpointAsync();

            } else {
                // The offset is measured from the stream start; for example, a start of 12:00:00
                // and a target of 12:05:10 give 310 s to the debouncer.
                long deltaSeconds = (AlarmDateUtils.getMilliSecondsDiff(
                        mContinuousRecorderState.getCurrentStreamStartDate(),
                        mContinuousRecorderState.getCurrentProgressDate()) / 1000);

                performSeek(deltaSeconds);
            }
        }
    }

    @Override
    public void previousVideoClipButtonClicked(CloudRecordingView view) {
        // A negative clip length moves the window back; for example, a one-hour clip starting at
        // 14:00 becomes one starting at 13:00.
        newVideoClipRangeDateSelected(view,
                -mContinuousRecorderState.getCurrentTimelineScale().getClipLengthInMilliSec());
    }

    /**
     * The argument is a signed offset in milliseconds from the current clip start. Turning PAUSED
     * into INVALID makes dateSelected's switch leave the state as it is, with no reconnect and no
     * READY.
     */
    private void newVideoClipRangeDateSelected(CloudRecordingView view, long timeoutInMilliSeconds) {

        Date newVideoClipStartDate = AlarmDateUtils.getPastOrFutureDate(
                mContinuousRecorderState.getClipStartDate(), timeoutInMilliSeconds);

        SVRState ccrState = mContinuousRecorderState.getState();

        if (ccrState == SVRState.PAUSED) {
            mContinuousRecorderState.setState(SVRState.INVALID);
        }

        dateSelected(view, newVideoClipStartDate);
    }

    @Override
    public void nextVideoClipButtonClicked(CloudRecordingView view) {
        // A positive clip length moves the window forward by one clip.
        newVideoClipRangeDateSelected(view, mContinuousRecorderState.getCurrentTimelineScale()
                .getClipLengthInMilliSec());
    }

    @Override
    public void surfaceCreated() {
        // The flag is set before the check so the stream response handler can connect when the
        // request it triggers returns.
        mSurfaceAvailable = true;

        // A play press made before the surface existed is completed here.
        if (mContinuousRecorderState.getState() == SVRState.CONNECTING) {
            getStreamEndpointAsync();
        }
    }

    @Override
    public void surfaceDestroyed() {
        // The state is not changed here, so when there is no stream, stopCcr acts only for
        // DISCONNECTING or INITIALIZING.
        mSurfaceAvailable = false;
        stopCcr();
    }

    /**
     * Routes each response by type. Responses without the FROM_CLOUD_RECORDING flag are ignored,
     * because Bundle.getBoolean yields false when the key is absent.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(final T response, Bundle extraData) {

        if (response instanceof GetContinuousRecordingDeviceListResponse) {

            if (extraData.getBoolean("FROM_CLOUD_RECORDING")) {

                handleGetContinuousRecordingDeviceListResponse((GetContinuousRecordingDeviceListResponse) response);
            }
        } else if (response instanceof GetContinuousRecordingEventsResponse) {

            if (extraData.getBoolean("FROM_CLOUD_RECORDING")) {

                handleGetContinuousRecordingEventsResponse((GetContinuousRecordingEventsResponse) response, extraData);
            }
        } else if (response instanceof GetContinuousRecordingStreamResponse) {

            // Only a response whose stamp equals the latest request's is played. A flagged stream
            // response with an older stamp is ended at once.
            long requestTimeSentFromBundle = extraData.getLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT");

            if (extraData.getBoolean("FROM_CLOUD_RECORDING")
                    && mTimeGetCloudStreamRequestSent == requestTimeSentFromBundle) {

                handleGetContinuousRecordingStreamResponse((GetContinuousRecordingStreamResponse) response, extraData);
            } else if (extraData.getBoolean("FROM_CLOUD_RECORDING")) {
                endSupersededStream((GetContinuousRecordingStreamResponse) response, extraData);
            }
        } else if (response instanceof EndContinuousRecordingStreamResponse) {

            if (extraData.getBoolean("FROM_CLOUD_RECORDING")) {
                handleEndContinuousRecordingStreamResponse((EndContinuousRecordingStreamResponse) response);
            }
        }
    }

    /**
     * A superseded stream is ended right away rather than queued. This needs a three-element
     * segment array whose first element is the device id, and error responses are skipped.
     */
    private void endSupersededStream(GetContinuousRecordingStreamResponse response, Bundle extraData) {
        long[] videoClipSegment = getVideoClipSegmentFromBundle(extraData);
        CloudRecordingClient client = getClient();
        if (!response.hasError() && client != null && videoClipSegment != null && videoClipSegment.length == 3) {
            client.doEndContinuousRecordingStreamRequest((int) videoClipSegment[0],
                    ContinuousVideoDeviceEnum.CLOUD_RECORDING, response.getToken(), response.getAppId());
        }
    }

    /**
     * Ending a stream only logs errors and never changes state.
     */
    private void handleEndContinuousRecordingStreamResponse(EndContinuousRecordingStreamResponse response) {
        if (response.hasError()) {
            AlarmLogger.e("EndContinuousRecordingStreamResponse error message:  " + response.getError());
        }
    }


    private void updateTimelineEvents(CloudRecordingView view) {
        view.updateTimelineEvents(mContinuousRecorderState);
    }

    /**
     * Returns null when there is no bundle. Callers use element 0 as the device id and require a
     * length of 3.
     */
    private long[] getVideoClipSegmentFromBundle(Bundle extraData) {

        if (extraData == null) {
            return null;
        }

        return extraData.getLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT");
    }

    /**
     * On error, STOPPED is set and the backend error is shown, but only when a view exists. On
     * success, the response is queued for a later end-stream request before the play check, so it
     * is queued whether or not it plays. It connects only with a view, a surface, a matching
     * current segment and an RTSP endpoint.
     */
    private void handleGetContinuousRecordingStreamResponse(GetContinuousRecordingStreamResponse response, Bundle extraData) {

        final CloudRecordingView view = getView();

        if (response.hasError()) {

            if (view != null) {

                mContinuousRecorderState.setState(SVRState.STOPPED);
                updateView();
                view.showErrorFromBackend(response.getError());
            }
        } else {

            long[] videoClipSegment = getVideoClipSegmentFromBundle(extraData);

            if (videoClipSegment != null && videoClipSegment.length == 3) {
                int deviceId = (int) videoClipSegment[0];
                // The device id travels as a long in the segment array and is narrowed to int
                // here.
                mEndStreamResponseQueue.offer(new AbstractMap.SimpleEntry<>(deviceId, response));
            }

            if (view != null && mSurfaceAvailable &&
                    mContinuousRecorderState.equalsCurrentVideoSegment(videoClipSegment)) {

                VideoStreamEndpoint videoStreamEndpoint = response.getVideoStreamEndpoint();
                if (videoStreamEndpoint.getStreamType() == StreamProtocolEnum.RTSP) {
                    String connectionString = VideoUtils.getRtspEndpointForCloudRecording(videoStreamEndpoint);
                    connectToCcr(connectionString);
                }
            }
        }
    }

    /**
     * Ignored in fullscreen. On success, the events are stored under the bundle's device id, or -1
     * when that id is missing. They are applied to the screen only when that id is still the
     * selected device, so a late response for a camera the user has left only updates the model.
     */
    private void handleGetContinuousRecordingEventsResponse(GetContinuousRecordingEventsResponse response, Bundle extraData) {

        final CloudRecordingView view = getView();

        if (view == null || !view.isLandscapeFullscreen()) {

            if (response.hasError()) {
                AlarmLogger.e("GetContinuousRecordingEventsResponse error message:  " + response.getError());
                if (view != null) {
                    view.showErrorFromBackend(response.getError());
                }
            } else if (view != null && extraData != null) {

                int cloudRecordingDeviceId = extraData.getInt("CLOUD_RECORDING_DEVICE_ID", -1);

                mCloudRecordingModelManager.updateCloudRecordingEvents(cloudRecordingDeviceId, response.getVideoEvents());

                CloudRecordingDeviceModel cloudRecordingDeviceModel = mContinuousRecorderState
                        .getSelectedCloudRecordingDevice();

                if (cloudRecordingDeviceModel.getDeviceId() == cloudRecordingDeviceId) {

                    // Equal earliest and latest dates mean the device has no recorded span, so the
                    // state becomes INVALID and the camera-not-responding view is shown.
                    if (cloudRecordingDeviceModel.getLatestRecordingDateUtc().equals(
                            cloudRecordingDeviceModel.getEarliestRecordingDateUtc())) {

                        mContinuousRecorderState.setState(SVRState.INVALID);
                        view.showCameraNotRespondingView(mContinuousRecorderState);
                    } else {
                        // Example: a clip length of 3,600,000 ms gives 60 minutes, so the clip
                        // starts 60 minutes before now. The division truncates any partial minute.
                        Date startTime = AlarmDateUtils.getDateFromMinutesInFutureOrPast(
                                // Start the clip one clip length in the past
                                -(int) (mContinuousRecorderState.getCurrentTimelineScale()
                                        .getClipLengthInMilliSec() / 60000));

                        mContinuousRecorderState.setClipTimeline(startTime, true);
                        mContinuousRecorderState.setState(SVRState.READY);
                        setTimelineScrubberInitialState(view);
                    }

                    AlarmLogger.d("updateTimelineEvents device id: " + cloudRecordingDeviceId);
                    AlarmLogger.d("selectedCloudRecordingDevice: " + cloudRecordingDeviceModel);
                }
            }
        }
    }

    private void handleGetContinuousRecordingDeviceListResponse(
            GetContinuousRecordingDeviceListResponse response) {

        CloudRecordingView view = getView();

        // Ignore the response while in landscape fullscreen.
        if (view == null || !view.isLandscapeFullscreen()) {
            // The list is stored even when the response has an error, before the error check.
            mCloudRecordingModelManager.updateCloudRecordingDevices(response.getContinuousRecordingDeviceList());

            if (response.hasError()) {
                if (view != null) {
                    view.showNoCamerasView();
                }
            } else {
                updateCameraSelectorView();
            }
        }
    }

    /**
     * Shows loading until a list has arrived. After that, a single device is selected
     * automatically at position 0, an empty list shows no cameras, and with several devices the
     * choice is left to the selector.
     */
    private void updateCameraSelectorView() {

        CloudRecordingView view = getView();

        if (view != null && !view.isLandscapeFullscreen()) {

            if (!mCloudRecordingModelManager.isCloudRecordingDeviceListUpdated()) {
                view.showLoadingView();
            } else {

                updateCameraList(view);

                if (mCloudRecordingModelManager.hasDevices() && (!mCloudRecordingModelManager.hasMoreThanOneDevice())) {
                    cameraSelected(view, 0);
                } else if (!mCloudRecordingModelManager.hasDevices()) {
                    view.showNoCamerasView();
                }
            }
        }
    }

    private void updateTimelineScrubberInitialState(CloudRecordingView view) {
        view.updateTimelineScrubberInitialState(mContinuousRecorderState);
    }

    /**
     * All state refreshes pass through here. Without streaming permission, the no-permission view
     * is shown and the state is forced to STOPPED instead of drawing the player.
     */
    private void updateView() {

        CloudRecordingView view = getView();

        if (view != null) {

            if (!hasCloudRecordingStreamingPermission()) {
                view.showNoStreamPermissionsView();
                mContinuousRecorderState.setState(SVRState.STOPPED);
            } else {
                view.updateView(mContinuousRecorderState);
            }
        }
    }

    private void seekScrubberOutsideOfGap(CloudRecordingView cloudRecordingView) {
        // The view decides the scrubber position from the state; the presenter only delegates.
        cloudRecordingView.seekScrubberOutsideOfGap(mContinuousRecorderState);
    }

    /**
     * The position is in whole seconds from the current stream start.
     */
    private void performSeek(long streamPositionInSeconds) {
        mSeekCommandDebouncer.debounce(streamPositionInSeconds);
    }

    private void pauseCcr() {
        // The state change is made by the caller; this only forwards the pause to a live stream.
        if (mStream != null) {
            mStream.pause();
        }
    }

    private void resumeCcr() {
        if (mStream != null) {
            mStream.resume();
        }
    }

    /**
     * With a stream, stopping it lets onStreamStop complete the state change. With no stream no
     * stop callback follows, so DISCONNECTING is finished to STOPPED here and INITIALIZING only
     * refreshes.
     */
    private void stopCcr() {

        if (mStream != null) {
            mStream.stop();
            // With the field cleared, the stopped stream's own stop callback still passes the
            // identity check in onStreamStop; a stream replaced by a newer one does not.
            mStream = null;
        } else {
            final SVRState ccrState = mContinuousRecorderState.getState();

            if (ccrState == SVRState.DISCONNECTING) {
                mContinuousRecorderState.setState(SVRState.STOPPED);
                updateView();
            } else if (ccrState == SVRState.INITIALIZING) {
                updateView();
            }
        }
    }

    /**
     * Builds an RTSP stream over the VPN endpoint with this presenter as its callback target and
     * the current view, then starts it. Any earlier reference in mStream is overwritten, so that
     * stream's later callbacks fail the identity checks.
     */
    private void connectToCcr(String connectionString) {

        mStream = ContinuousRecordingStream.createContinuousRecordingRtspStream(mAlarmApplication.getContext(),
                new RtspStreamProperties(new RtspUrl(StreamEndpointEnum.VPN, connectionString)), this, getView());
        mStream.play();
    }

    @Override
    public void onStreamStart(Stream stream) {

        // Posted to the UI handler so state and view are changed on that handler's thread.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                final CloudRecordingView view = getView();
                if (view != null) {
                    mContinuousRecorderState.setState(SVRState.PLAYING);

                    // Either seeks to the pending progress date, or re-applies the current speed
                    // at the current offset; both paths send the position to the stream.
                    if (mContinuousRecorderState.shouldSeekToMidDateWhenStreamStarts()) {
                        Date currentProgressDate = mContinuousRecorderState.getCurrentProgressDate();
                        performSeek(view, currentProgressDate);
                    } else {
                        playbackSpeedSelected(view, mContinuousRecorderState.getCurrentPlaybackSpeed());
                    }
                }
            }
        });
    }

    @Override
    public void onStreamStop(final Stream stream) {

        // Does nothing while the end of the latest recording has been reached. Otherwise each stop
        // ends one queued stream. The state changes only for the current stream or when none is
        // held, so a stop from a replaced stream ends a queued entry but leaves the state alone.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                final SVRState ccrState = mContinuousRecorderState.getState();

                AlarmLogger.d("onStreamStop - ccrState: " + ccrState);

                if (ccrState != SVRState.REACHED_END_OF_LATEST_RECORDING) {

                    endStreamAsync();

                    if (mStream == stream || mStream == null) {

                        // DISCONNECTING and PLAYING settle to STOPPED, INITIALIZING and READY only
                        // refresh, and any other state is left as it is.
                        if (ccrState == SVRState.DISCONNECTING || ccrState == SVRState.PLAYING) {
                            mContinuousRecorderState.setState(SVRState.STOPPED);
                            updateView();
                        } else if (ccrState == SVRState.INITIALIZING || ccrState == SVRState.READY) {
                            updateView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the view to set up cloud playback and then refreshes the controls. The stream endpoint
     * itself is requested elsewhere.
     */
    private void init() {
        CloudRecordingView view = getView();

        if (view != null) {
            view.initCloudRecording();
            updateView();
        }
    }

    @Override
    public void onStreamError(Stream stream) {

        // A stream error always sets STOPPED; the RTSP error and refresh need a view.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mContinuousRecorderState.setState(SVRState.STOPPED);

                final CloudRecordingView view = getView();

                if (view != null) {
                    view.showRtspError();
                    updateView();
                }
            }
        });
    }

    /**
     * Stream end and stability changes need no handling in this presenter.
     */
    @Override
    public void onStreamEnd(Stream stream) {

    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean isStable) {

    }

    @Override
    public void onStreamProgress(final Stream stream, final long progress) {

        // Progress moves the state only for the current stream, and only while the user is neither
        // scrubbing nor waiting on a debounced seek. After the end has been reached it is ignored.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContinuousRecorderState.getState() != SVRState.REACHED_END_OF_LATEST_RECORDING) {

                    if (!mContinuousRecorderState.isUserScrubbingTimeline()
                            && !mContinuousRecorderState.isUserSeeking()
                            && stream == mStream) {

                        mContinuousRecorderState.streamProgressChanged(progress);

                        updateView();
                    }
                }
            }
        });
    }

    @Override
    public void onException(Stream stream, Exception exception) {
        // Exceptions reported by the stream are only logged as warnings; the state is not changed.
        AlarmLogger.w(exception, "Exception caught when attempting to stop stream decoder");
    }
}
