/*
 * Subscribes or unsubscribes the device from push notifications under the
 * "UberSubscribeToPushNotifications" action. It reuses the push-settings request, passing "ustpnr"
 * to its constructor, and adds the on/off flag, the device token and the contact description.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public class UberSubscribeToPushNotificationsRequest extends GetPushNotificationSettingsRequest
{
    public UberSubscribeToPushNotificationsRequest(int usid, boolean turnOn, String devicePushToken, String contactDescription)
    {
        super(usid, "ustpnr");

        setPostData("TurnOn", Boolean.toString(turnOn));
        setPostData("DevicePushToken", devicePushToken);
        setPostData("ContactDescription", contactDescription);
    }

    
    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "UberSubscribeToPushNotifications";
    }
}
