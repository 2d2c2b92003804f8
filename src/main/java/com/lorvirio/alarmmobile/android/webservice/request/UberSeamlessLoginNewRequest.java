/*
 * Extends the seamless-token login request with flags asking the reply to include dealer branding,
 * push settings and dashboard data, under the "UberSeamlessLoginNew" action. Parsing is inherited
 * from the superclass.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public class UberSeamlessLoginNewRequest extends SeamlessLoginNewRequest
{
    public UberSeamlessLoginNewRequest(String mobileDeviceUid, String mobileDeviceOsVersion, String mobileDeviceModel, int mobileDeviceType, int versionCode, String culture, String haiku, String twoFactorPreauthorizationToken, String seamlessLoginToken, String buildString, String manufacturer, int hashCode, boolean includeDealerBranding, boolean includePushSettings, boolean includeDashboard)
    {
        // The superclass constructor posts the token-login fields before the extra flags are
        // added.
        super(mobileDeviceUid, mobileDeviceOsVersion, mobileDeviceModel, mobileDeviceType, versionCode, culture, haiku, twoFactorPreauthorizationToken, seamlessLoginToken, buildString, manufacturer);

        // HashCode is posted only when branding is requested; otherwise hashCode is dropped.
        if (includeDealerBranding)
        {
            setPostData("HashCode", Integer.toString(hashCode));
        }

        setPostData("IncludeDealerBranding", Boolean.toString(includeDealerBranding));
        setPostData("IncludePushSettings", Boolean.toString(includePushSettings));
        setPostData("IncludeDashboard", Boolean.toString(includeDashboard));
    }

    /**
     * @return Alarm.com action to execute.
     */
    @Override
    protected String getAction()
    {
        return "UberSeamlessLoginNew";
    }
}
