package com.lorvirio.alarmmobile.android.webservice.request;

public class UberPausePushNotificationsRequest extends GetPushNotificationSettingsRequest
{
    public UberPausePushNotificationsRequest(int usid, boolean pauseOn)
    {
        // "uppnr" is passed to the push-settings base request.
        super(usid, "uppnr");
        setPostData("PauseOn", Boolean.toString(pauseOn));
    }


    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "UberPausePushNotifications";
    }
}
