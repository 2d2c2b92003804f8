/*
 * A mutable holder of one RecordingsListItem list. The reference is null until set and is handed
 * out without copying, so edits through the getter change the stored list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The video recording schedules of the customer's cameras.
 */
public class GetRecordingSchedulesResponse extends BaseResponse
{
    private ArrayList<RecordingsListItem> mRecordingsList;

    public ArrayList<RecordingsListItem> getRecordingsList()
    {
        return mRecordingsList;
    }

    public void setRecordingsList(ArrayList<RecordingsListItem> recordingsList)
    {
        mRecordingsList = recordingsList;
    }
}
