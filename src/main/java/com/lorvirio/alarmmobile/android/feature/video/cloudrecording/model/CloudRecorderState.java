/*
 * Holds the player's position and derives from it the window each stream request covers.
 * setClipTimeline fixes a clip from the current scale, and progress then moves through
 * setCurrentProgressDate or streamProgressChanged. The stream end is computed on each call rather
 * than stored, from the stream start, the stream limit, the clip end and the device's latest
 * recording. Most methods dereference the selected device or the clip dates, so
 * setSelectedRecordingDevice and setClipTimeline have to run first; isInitialized checks both.
 * takeSnapshot and restoreState keep a single copy across a view save and restore.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * State of the cloud recording player: the selected device, the clip shown on the timeline, the
 * window of the current stream inside that clip, the playback position, speed and scale.
 * <p>
 * The clip runs from its start date for one length of the current timeline scale. A stream covers
 * at most {@link TimelineScaleEnum#getVideoStreamTimeLimit()} from its start date, and never goes
 * past the clip end or the latest recording.
 */
public class CloudRecorderState {

    /**
     * Starts as INITIALIZING until a caller sets another player state.
     */
    private SVRState mState = SVRState.INITIALIZING;
    private CloudRecordingDeviceModel mSelectedCloudRecordingDevice;
    /**
     * The default scale is the stream limit scale itself, so a fresh state is not longer than the
     * stream limit.
     */
    private TimelineScaleEnum mCurrentTimelineScale = TimelineScaleEnum.getVideoStreamTimeLimit();
    private PlaybackSpeedEnum mCurrentPlaybackSpeed = PlaybackSpeedEnum._1X;

    /**
     * Null until setClipTimeline runs; the clip end is always derived from the start and the scale
     * length at that call.
     */
    private Date mClipStartDate;
    private Date mClipEndDate;
    private Date mCurrentStreamStartDate;
    private Date mCurrentProgressDate;

    /**
     * Flags set by the view while the user drags the timeline or seeks. They are only stored and
     * copied here.
     */
    private boolean mIsUserScrubbingTimeline;
    private boolean mIsUserSeeking;

    // Copy taken when the view saves its state, restored once the view comes back.
    private CloudRecorderState mSnapshot;

    public CloudRecorderState() {
    }

    /**
     * Copies every field but the snapshot; the device model is shared.
     */
    public CloudRecorderState copyMe() {
        CloudRecorderState copy = new CloudRecorderState();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Copies references, so the Date objects are shared with the source, just like the device
     * model. The snapshot field is left alone, so a copy never nests another copy.
     */
    private void copyFrom(CloudRecorderState other) {
        mState = other.mState;
        mSelectedCloudRecordingDevice = other.mSelectedCloudRecordingDevice;
        mCurrentTimelineScale = other.mCurrentTimelineScale;
        mCurrentPlaybackSpeed = other.mCurrentPlaybackSpeed;
        mClipStartDate = other.mClipStartDate;
        mClipEndDate = other.mClipEndDate;
        mCurrentStreamStartDate = other.mCurrentStreamStartDate;
        mCurrentProgressDate = other.mCurrentProgressDate;
        mIsUserScrubbingTimeline = other.mIsUserScrubbingTimeline;
        mIsUserSeeking = other.mIsUserSeeking;
    }

    /**
     * Replaces any earlier snapshot, so only the latest one can be restored.
     */
    public void takeSnapshot() {
        mSnapshot = copyMe();
    }

    public boolean hasSnapshot() {
        return mSnapshot != null;
    }

    /**
     * Brings back the state of the last snapshot and drops it, so it is restored only once.
     */
    public void restoreState() {
        if (mSnapshot != null) {
            copyFrom(mSnapshot);
            mSnapshot = null;
        }
    }

    /**
     * False until both a device is selected and a clip is set. Callers should check it before the
     * date methods, which throw on a missing device or clip.
     */
    public boolean isInitialized() {
        return mSelectedCloudRecordingDevice != null && mClipStartDate != null;
    }

    public SVRState getState() {
        return mState;
    }

    public void setState(SVRState state) {
        mState = state;
    }

    public CloudRecordingDeviceModel getSelectedCloudRecordingDevice() {
        return mSelectedCloudRecordingDevice;
    }

    public void setSelectedRecordingDevice(CloudRecordingDeviceModel selectedCloudRecordingDevice) {
        mSelectedCloudRecordingDevice = selectedCloudRecordingDevice;
    }

    /**
     * Requires a selected device; with none this throws a NullPointerException.
     */
    public Date getParsedEarliestRecordingDateUtc() {
        return mSelectedCloudRecordingDevice.getParsedEarliestRecordingDateUtc();
    }

    public TimelineScaleEnum getCurrentTimelineScale() {
        return mCurrentTimelineScale;
    }

    /**
     * The clip keeps its dates until the next {@link #setClipTimeline(Date, boolean)}.
     */
    public void setCurrentTimelineScale(TimelineScaleEnum currentTimelineScale) {
        mCurrentTimelineScale = currentTimelineScale;
    }

    /**
     * True means one clip cannot be played in a single stream, so getCurrentStreamEndDate cuts the
     * stream at the limit before the clip end.
     */
    public boolean isTimelineScaleLongerThanStreamLimit() {
        return mCurrentTimelineScale.getClipLengthInMilliSec()
                > TimelineScaleEnum.getVideoStreamTimeLimit().getClipLengthInMilliSec();
    }

    public PlaybackSpeedEnum getCurrentPlaybackSpeed() {
        return mCurrentPlaybackSpeed;
    }

    public void setCurrentPlaybackSpeed(PlaybackSpeedEnum currentPlaybackSpeed) {
        mCurrentPlaybackSpeed = currentPlaybackSpeed;
    }

    /**
     * Sets a clip of one timeline scale length from the given start, and starts the stream at the
     * clip start. The progress moves to the clip start when asked to, or when it falls outside the
     * new clip.
     */
    public void setClipTimeline(Date clipStartDate, boolean resetProgress) {
        mClipStartDate = clipStartDate;
        mClipEndDate = AlarmDateUtils.getPastOrFutureDate(clipStartDate, mCurrentTimelineScale.getClipLengthInMilliSec());
        mCurrentStreamStartDate = clipStartDate;

        if (resetProgress || mCurrentProgressDate == null
                || mCurrentProgressDate.before(mClipStartDate) || mCurrentProgressDate.after(mClipEndDate)) {
            mCurrentProgressDate = clipStartDate;
        }
    }

    public Date getClipStartDate() {
        return mClipStartDate;
    }

    public Date getClipEndDate() {
        return mClipEndDate;
    }

    /**
     * Strict comparison: a clip starting exactly at the earliest recording has no previous clip.
     */
    public boolean hasPreviousVideoClip() {
        return mClipStartDate.after(getParsedEarliestRecordingDateUtc());
    }

    /**
     * Strict comparison: a clip ending exactly at the latest recording has no next clip.
     */
    public boolean hasNextVideoClip() {
        return mClipEndDate.before(mSelectedCloudRecordingDevice.getParsedLatestRecordingDateUtc());
    }

    public Date getCurrentProgressDate() {
        return mCurrentProgressDate;
    }

    /**
     * Passing true also moves the stream start, so the next segment and the formatted start begin
     * at the new progress. Passing false keeps the running stream's window and only moves the
     * position inside it.
     */
    public void setCurrentProgressDate(Date currentProgressDate, boolean updateStreamStartDate) {
        mCurrentProgressDate = currentProgressDate;

        if (updateStreamStartDate) {
            mCurrentStreamStartDate = currentProgressDate;
        }
    }

    /**
     * @param progressInSeconds the stream position, in seconds from where the stream begins. A
     *                          stream asked from before the earliest recording begins at it.
     */
    public void streamProgressChanged(long progressInSeconds) {
        Date streamBeginDate = isBeforeEarliestRecordingDate(mCurrentStreamStartDate)
                ? getParsedEarliestRecordingDateUtc() : mCurrentStreamStartDate;

        mCurrentProgressDate = AlarmDateUtils.getPastOrFutureDate(streamBeginDate, progressInSeconds * 1000);
    }

    /**
     * TimelineScaleEnum computes the jump target from the scale and the progress. The jump is
     * allowed unless the target falls strictly before the earliest recording, so landing exactly
     * on it is allowed.
     */
    public boolean canJumpBackward() {
        return !isBeforeEarliestRecordingDate(
                TimelineScaleEnum.getBackwardJumpDate(mCurrentTimelineScale, mCurrentProgressDate));
    }

    /**
     * Allowed unless the forward target falls strictly after the latest recording of the selected
     * device.
     */
    public boolean canJumpForward() {
        return !isAfterLatestRecordingDate(
                TimelineScaleEnum.getForwardJumpDate(mCurrentTimelineScale, mCurrentProgressDate));
    }

    public boolean isBeforeEarliestRecordingDate(Date date) {
        return date.before(getParsedEarliestRecordingDateUtc());
    }

    public boolean isAfterLatestRecordingDate(Date date) {
        return date.after(mSelectedCloudRecordingDevice.getParsedLatestRecordingDateUtc());
    }

    public Date getCurrentStreamStartDate() {
        return mCurrentStreamStartDate;
    }

    /**
     * The stream ends one stream limit after its start, or earlier at the clip end or the latest
     * recording. It equals the start when the stream starts at the latest recording.
     */
    private Date getCurrentStreamEndDate() {
        Date streamEndDate = AlarmDateUtils.getPastOrFutureDate(mCurrentStreamStartDate,
                TimelineScaleEnum.getVideoStreamTimeLimit().getClipLengthInMilliSec());

        if (mClipEndDate.before(streamEndDate)) {
            streamEndDate = mClipEndDate;
        }

        Date latestRecordingDate = mSelectedCloudRecordingDevice.getParsedLatestRecordingDateUtc();
        if (latestRecordingDate.before(streamEndDate)) {
            streamEndDate = latestRecordingDate;
        }

        return streamEndDate;
    }

    /**
     * Inclusive at both ends, so the stream start and the computed end both count as inside.
     */
    public boolean isDateBetweenCurrentStreamTime(Date date) {
        return !date.before(mCurrentStreamStartDate) && !date.after(getCurrentStreamEndDate());
    }

    /**
     * A stream that starts before the progress must seek to it once it plays.
     */
    public boolean shouldSeekToMidDateWhenStreamStarts() {
        // Strict: a progress equal to the stream start needs no seek.
        return mCurrentProgressDate.after(mCurrentStreamStartDate);
    }

    /**
     * Formats the stream window as GMT strings for the stream request; the end is computed afresh
     * each call.
     */
    public String getFormattedStreamStartTimeUtc() {
        return StringUtils.getGmtDateFormatted(mCurrentStreamStartDate);
    }

    public String getFormattedStreamEndTimeUtc() {
        return StringUtils.getGmtDateFormatted(getCurrentStreamEndDate());
    }

    /**
     * @return the device id, the stream start and the stream end in milliseconds
     */
    public long[] getCurrentVideoSegment() {
        return new long[]{mSelectedCloudRecordingDevice.getDeviceId(),
                mCurrentStreamStartDate.getTime(),
                getCurrentStreamEndDate().getTime()};
    }

    /**
     * Compares device id, start and end element by element. Any difference, or a null array, gives
     * false.
     */
    public boolean equalsCurrentVideoSegment(long[] videoSegment) {
        return Arrays.equals(videoSegment, getCurrentVideoSegment());
    }

    public boolean isUserScrubbingTimeline() {
        return mIsUserScrubbingTimeline;
    }

    public void setIsUserScrubbingTimeline(boolean isUserScrubbingTimeline) {
        mIsUserScrubbingTimeline = isUserScrubbingTimeline;
    }

    public boolean isUserSeeking() {
        return mIsUserSeeking;
    }

    public void setIsUserSeeking(boolean isUserSeeking) {
        mIsUserSeeking = isUserSeeking;
    }
}
