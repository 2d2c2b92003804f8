/*
 * The same shape as GetRecordingSchedulesResponse but for SavedClipsHistoryItem: one list
 * reference, null until set, returned as the same object the setter received.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The customer's saved video clips.
 */
public class GetSavedClipsHistoryResponse extends BaseResponse
{
    private ArrayList<SavedClipsHistoryItem> mSavedClipsHistoryItems;

    public ArrayList<SavedClipsHistoryItem> getSavedClipsHistoryItems()
    {
        return mSavedClipsHistoryItems;
    }

    public void setSavedClipsHistoryItems(ArrayList<SavedClipsHistoryItem> savedClipsHistoryItems)
    {
        mSavedClipsHistoryItems = savedClipsHistoryItems;
    }
}
