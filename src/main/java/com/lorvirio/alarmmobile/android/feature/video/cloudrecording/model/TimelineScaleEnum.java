/*
 * Defines the timeline's zoom scales, each pairing a visible clip length with a step length for
 * back and forward jumps, plus the string and icon resources shown for it. Static helpers name
 * fixed scales: one hour as the video stream limit and 24 hours as the largest. The jump helpers
 * shift a date by the given scale's step, negated for backward moves.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;

import java.util.Date;

/**
 * Every available scale option of the timeline is represented by an enum instance in this class.
 */
public enum TimelineScaleEnum
{
    /**
     * Both lengths are in milliseconds, so _60_SECONDS spans 60000 ms and steps 5000 ms, and each
     * step is shorter than its clip.
     */
    _60_SECONDS(60000, 5000, R.string.cloud_recording_timeline_scale_60_sec, R.drawable.icn_step_back_5_sec, R.drawable.icn_step_forward_5_sec),
    _5_MINUTES(300000, 15000, R.string.cloud_recording_timeline_scale_5_min, R.drawable.icn_step_back_15_sec, R.drawable.icn_step_forward_15_sec),
    _15_MINUTES(900000, 30000, R.string.cloud_recording_timeline_scale_15_min, R.drawable.icn_step_back_30_sec, R.drawable.icn_step_forward_30_sec),
    _1_HOUR(3600000, 30000, R.string.cloud_recording_timeline_scale_1_hr, R.drawable.icn_step_back_30_sec, R.drawable.icn_step_forward_30_sec),
    /**
     * The step, 60 * 60 * 1000, is 3600000 ms, one hour within a 24-hour clip.
     */
    _24_HOURS(86400000, 60 * 60 * 1000, R.string.cloud_recording_timeline_scale_24_hr, R.drawable.icn_step_back_1_hr, R.drawable.icn_step_forward_1_hr);

    private final long mClipLengthInMilliSec;
    private final long mJumpLengthInMilliSec;
    private final int mDisplayStringRes;
    private final int mBackwardIconRes;
    private final int mForwardIconRes;

    TimelineScaleEnum(long clipLengthInMilliSec, long jumpLengthInMilliSec, int displayStringRes, int backwardIconRes, int forwardIconRes)
    {
        this.mClipLengthInMilliSec = clipLengthInMilliSec;
        this.mJumpLengthInMilliSec = jumpLengthInMilliSec;
        this.mDisplayStringRes = displayStringRes;
        this.mBackwardIconRes = backwardIconRes;
        this.mForwardIconRes = forwardIconRes;
    }

    public long getClipLengthInMilliSec()
    {
        return mClipLengthInMilliSec;
    }

    public long getJumpLengthInMilliSec()
    {
        return mJumpLengthInMilliSec;
    }

    public int getDisplayStringRes()
    {
        return mDisplayStringRes;
    }

    public int getBackwardIconRes()
    {
        return mBackwardIconRes;
    }

    public int getForwardIconRes()
    {
        return mForwardIconRes;
    }

    public static TimelineScaleEnum getVideoStreamTimeLimit()
    {
        return _1_HOUR;
    }

    /**
     * @return The highest scale option available
     */
    public static TimelineScaleEnum getMaxScaleEnum()
    {
        // _24_HOURS has the largest clip length of the five, 86400000 ms;
        // CloudRecordingDeviceModel pads its event list by twice that, 172800000 ms.
        return _24_HOURS;
    }

    public static Date getBackwardJumpDate(TimelineScaleEnum timelineScaleEnum, Date currentProgressDate)
    {
        // Passes the step length negated, for example -15000 for _5_MINUTES, to get the earlier
        // date.
        return AlarmDateUtils.getPastOrFutureDate(currentProgressDate, -timelineScaleEnum.getJumpLengthInMilliSec());
    }

    public static Date getForwardJumpDate(TimelineScaleEnum timelineScaleEnum, Date currentProgressDate)
    {
        return AlarmDateUtils.getPastOrFutureDate(currentProgressDate, timelineScaleEnum.getJumpLengthInMilliSec());
    }
}
