/*
 * Holds one schedule's fields for whoever reads the recordings list; the values are stored as
 * given, with no checks between them, such as the type against the size of the camera list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * One video recording schedule: its id, description, time frame, type (type 0 schedules belong to
 * a single camera), whether it is enabled, whether it is an at-home exception, and the cameras it
 * applies to.
 */
public class RecordingsListItem
{
    private int mScheduleId;
    private String mRecordingDescription;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String mTimeframe;
    /**
     * A plain int with no range check here, so any value the reply carries is kept.
     */
    private int mType;
    private boolean mEnabled;
    private boolean mException;
    /**
     * getCameraList returns this same list and setCameraList keeps the caller's list itself, not a
     * copy, so changes through either reference show in both; it stays null until set.
     */
    private ArrayList<RecordingsListCameraItem> mCameraList;

    public int getScheduleId()
    {
        return mScheduleId;
    }

    public void setScheduleId(int scheduleId)
    {
        mScheduleId = scheduleId;
    }

    public String getRecordingDescription()
    {
        return mRecordingDescription;
    }

    public void setRecordingDescription(String recordingDescription)
    {
        mRecordingDescription = recordingDescription;
    }

    public String getTimeframe()
    {
        return mTimeframe;
    }

    public void setTimeframe(String timeframe)
    {
        mTimeframe = timeframe;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public boolean isException()
    {
        return mException;
    }

    public void setException(boolean exception)
    {
        mException = exception;
    }

    public ArrayList<RecordingsListCameraItem> getCameraList()
    {
        return mCameraList;
    }

    public void setCameraList(ArrayList<RecordingsListCameraItem> cameraList)
    {
        mCameraList = cameraList;
    }
}
