/*
 * Holds the criteria for one clip search: a start date, end date and clip limit taken from a
 * search-parameters lookup for the given time-frame type, plus a protected-only flag and a
 * clip-type filter from the caller. Every field is set once in the constructor and is only read
 * afterwards through the getters.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;

import java.util.Date;

public class ClipFilterNew {
    private Date mStartDate;
    private Date mEndDate;
    private int mMaxNumberOfClips;
    private String mClipDescriptionFilter;
    private String mCameraMacAddress;
    private boolean mIncludeDeleteClips;
    private boolean mIncludeOnlyProtectedClips;
    private int mClipTypeFilter;

    public ClipFilterNew(int timeFrameType, boolean pIncludeOnlyProtectedClips, int pClipTypeFilter) {
        // Start date, end date and clip limit all come from this one lookup object, so the three
        // values describe the same time frame.
        EventHistorySearchParameters eventHistorySearchParameters = EventHistorySearchParameters.getEventHistorySearchParameters(timeFrameType);
        mStartDate = eventHistorySearchParameters.getStartDate();
        mEndDate = eventHistorySearchParameters.getEndDate();
        mMaxNumberOfClips = eventHistorySearchParameters.getNumEvents();

        // Description and camera filters start as empty strings rather than null, and deleted
        // clips are excluded; no method changes these, so every instance carries these defaults.
        mClipDescriptionFilter = "";
        mCameraMacAddress = "";
        mIncludeDeleteClips = false;
        mIncludeOnlyProtectedClips = pIncludeOnlyProtectedClips;
        mClipTypeFilter = pClipTypeFilter;
    }

    public int getMaxNumberOfClips() {
        return mMaxNumberOfClips;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getClipDescriptionFilter() {
        return mClipDescriptionFilter;
    }

    public String getCameraMacAddress() {
        return mCameraMacAddress;
    }

    public boolean isIncludeDeleteClips() {
        return mIncludeDeleteClips;
    }

    public boolean isIncludeOnlyProtectedClips() {
        return mIncludeOnlyProtectedClips;
    }

    public int getClipTypeFilter() {
        return mClipTypeFilter;
    }
}
