/*
 * A mutable holder whose list reference is stored and returned as is. It stays null until the
 * setter runs, so an unset response has no list rather than an empty one.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The customer's event history, newest first as the server sends it.
 */
public class GetEventHistoryResponse extends BaseResponse
{
    private ArrayList<EventHistoryItem> mHistoryItems;

    public ArrayList<EventHistoryItem> getHistoryItems()
    {
        return mHistoryItems;
    }

    public void setHistoryItems(ArrayList<EventHistoryItem> historyItems)
    {
        mHistoryItems = historyItems;
    }
}
