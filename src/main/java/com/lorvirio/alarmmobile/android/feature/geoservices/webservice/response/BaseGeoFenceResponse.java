package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

/**
 * Base class for responses coming from the geo-fencing web service calls
 *
 */
public class BaseGeoFenceResponse
{
    /**
     * Defaults to 0 until a parser sets it.
     */
    private int mResultStatus;

    public int getResultStatus()
    {
        return mResultStatus;
    }

    public void setResultStatus(int resultStatus)
    {
        mResultStatus = resultStatus;
    }
}
