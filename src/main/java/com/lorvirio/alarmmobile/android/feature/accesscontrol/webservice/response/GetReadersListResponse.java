/*
 * Holds the list of access-control readers, either parsed from the readers-list reply or taken
 * from a dashboard reply.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetReadersListResponse extends BaseResponse {

    private ArrayList<ReaderItem> mReaderItems;

    public GetReadersListResponse() { }

    /**
     * Takes the token status and the reader items from a dashboard reply; a null argument throws
     * NullPointerException.
     */
    public GetReadersListResponse(GetDashboardResponse dashboardResponse)
    {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setReaderItems(dashboardResponse.getReaderItems());
    }

    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readerItems) {
        this.mReaderItems = readerItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetReadersListResponse that = (GetReadersListResponse) o;

        // Equality and the hash depend only on the reader list, and two null lists count as equal;
        // the token status takes no part.
        return !(mReaderItems != null ? !mReaderItems.equals(that.mReaderItems) : that.mReaderItems != null);
    }

    @Override
    public int hashCode() {
        return mReaderItems != null ? mReaderItems.hashCode() : 0;
    }
}
