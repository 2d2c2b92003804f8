/*
 * Bundles four separately fetched responses (dealer branding, push-notification settings, the
 * dashboard and the solar dashboard) into one holder with a getter and setter for each. Each
 * reference starts null and stays null until its setter runs, so any getter can return null for a
 * part not yet set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class CustomerLoginInfo
{
    private GetDealerBrandingResponse mDealerBrandingResponse;
    private GetPushNotificationSettingsResponse mPushSettingsResponse;
    private GetDashboardResponse mDashboardResponse;
    private GetSolarDashboardResponse mSolarDashboardResponse;
    
    public GetDealerBrandingResponse getDealerBrandingResponse()
    {
        return mDealerBrandingResponse;
    }
    
    public GetPushNotificationSettingsResponse getPushNotificationSettingsResponse()
    {
        return mPushSettingsResponse;
    }
    
    public GetDashboardResponse getDashboardResponse()
    {
        return mDashboardResponse;
    }
    
    public GetSolarDashboardResponse getSolarDashboardResponse()
    {
        return mSolarDashboardResponse;
    }

    /**
     * Setters store the given reference as is, with no copying and no null check.
     */
    public void setDealerBrandingResponse(GetDealerBrandingResponse response)
    {
        mDealerBrandingResponse = response;
    }

    public void setPushNotificationSettingsResponse(GetPushNotificationSettingsResponse response)
    {
        mPushSettingsResponse = response;
    }
    
    public void setDashboardResponse(GetDashboardResponse response)
    {
        mDashboardResponse = response;
    }
    
    public void setSolarDashboardResponse(GetSolarDashboardResponse response)
    {
        mSolarDashboardResponse = response;
    }
}
