/*
 * Holds six boolean geo-location settings: subscribed and paused, each for self and for others,
 * plus two "any" flags, all filled through setters. Only three have getters.
 * mOthersSubscribedToGeoLocation, mOthersPausedGeoLocation and mAnyLiveGeoLocation can be set, but
 * this class offers no way to read them. Each flag reads false until its setter runs.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetGeoLocationSettingsResponse extends BaseResponse
{
    private boolean mSelfSubscribedToGeoLocation;
    private boolean mOthersSubscribedToGeoLocation;
    private boolean mSelfPausedGeoLocation;
    private boolean mOthersPausedGeoLocation;
    private boolean mAnyLiveGeoLocation;
    private boolean mAnyOtherGeoLocation;

    public boolean getSelfSubscribedToGeoLocation()
    {
        return mSelfSubscribedToGeoLocation;
    }

    public boolean getSelfPausedGeoLocation()
    {
        return mSelfPausedGeoLocation;
    }

    public boolean getAnyOtherGeoLocation()
    {
        return mAnyOtherGeoLocation;
    }

    /**
     * The parameter names leave out "Self" and "Others"; the method name alone decides which field
     * is written.
     */
    public void setSelfSubscribedToGeoLocation(boolean subscribedToGeoLocation)
    {
        mSelfSubscribedToGeoLocation = subscribedToGeoLocation;
    }

    public void setOthersSubscribedToGeoLocation(boolean subscribedToGeoLocation)
    {
        mOthersSubscribedToGeoLocation = subscribedToGeoLocation;
    }

    public void setSelfPausedGeoLocation(boolean pausedGeoLocation)
    {
        mSelfPausedGeoLocation = pausedGeoLocation;
    }

    public void setOthersPausedGeoLocation(boolean pausedGeoLocation)
    {
        mOthersPausedGeoLocation = pausedGeoLocation;
    }

    public void setAnyLiveGeoLocation(boolean anyLiveGeoLocation)
    {
        mAnyLiveGeoLocation = anyLiveGeoLocation;
    }

    public void setAnyOtherGeoLocation(boolean anyOtherGeoLocation)
    {
        mAnyOtherGeoLocation = anyOtherGeoLocation;
    }

}
