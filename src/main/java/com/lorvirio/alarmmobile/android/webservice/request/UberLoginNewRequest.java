/*
 * Extends the username and password login request with flags asking the reply to include dealer
 * branding, push settings and dashboard data, under the "UberLoginNew" action. There is no parser
 * override here, so replies are parsed as the superclass does.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public class UberLoginNewRequest extends LoginNewRequest
{
    public UberLoginNewRequest(String mobileDeviceUid, String mobileDeviceOsVersion, String mobileDeviceModel, int mobileDeviceType, int versionCode, String culture, String haiku, String twoFactorPreauthorizationToken, String username, String password, boolean rememberMe, String buildString, String manufacturer, int hashCode, boolean includeDealerBranding, boolean includePushSettings, boolean includeDashboard)
    {
        // The superclass constructor posts the base login fields before the extra flags are added.
        super(mobileDeviceUid, mobileDeviceOsVersion, mobileDeviceModel, mobileDeviceType, versionCode, culture, haiku, twoFactorPreauthorizationToken, username, password, rememberMe, buildString, manufacturer);

        // HashCode is posted only when branding is requested; otherwise the hashCode argument is
        // ignored.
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
        return "UberLoginNew";
    }
}
