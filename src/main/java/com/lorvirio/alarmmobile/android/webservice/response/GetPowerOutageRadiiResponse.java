/*
 * A mutable holder of boxed Integer radii. The list is null until set and is returned as the same
 * object, so callers can change it in place.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The radii, in meters, the power outage map can be shown for.
 */
public class GetPowerOutageRadiiResponse extends BaseResponse
{
    private ArrayList<Integer> mRadiusList;

    public ArrayList<Integer> getRadiusList()
    {
        return mRadiusList;
    }

    public void setRadiusList(ArrayList<Integer> radiusList)
    {
        mRadiusList = radiusList;
    }
}
