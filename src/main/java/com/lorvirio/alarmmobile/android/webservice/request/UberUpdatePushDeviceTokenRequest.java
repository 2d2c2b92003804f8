package com.lorvirio.alarmmobile.android.webservice.request;

public class UberUpdatePushDeviceTokenRequest extends GetPushNotificationSettingsRequest
{
    public UberUpdatePushDeviceTokenRequest(int usid, String devicePushToken)
    {
        // "ugpnsr" is passed to the push-settings base request.
        super(usid, "ugpnsr");

        setPostData("DevicePushToken", devicePushToken);
    }


    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "UberUpdatePushDeviceToken";
    }
}
