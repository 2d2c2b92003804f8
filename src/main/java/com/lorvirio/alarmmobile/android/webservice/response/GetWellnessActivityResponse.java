/*
 * A mutable holder of one list, the result type of WellnessActivityRequest. The list is null until
 * set and handed out as the same object, so callers share it.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The wellness sensors with their activity events for one day.
 */
public class GetWellnessActivityResponse extends BaseResponse
{
    private ArrayList<WellnessActivityItem> mActivityList;

    public ArrayList<WellnessActivityItem> getActivityList()
    {
        return mActivityList;
    }

    public void setActivityList(ArrayList<WellnessActivityItem> activityList)
    {
        mActivityList = activityList;
    }
}
