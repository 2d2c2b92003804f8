/*
 * A mutable holder of two flags and a bit field, all false or 0 until the setters run. The getters
 * use the get prefix even for the booleans.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Push notification state of this device: subscribed or not, paused or not, and which kinds are
 * paused as bits (0 none, 1 all).
 */
public class GetPushNotificationSettingsResponse extends BaseResponse
{
    private boolean mSubscribedToPushNotifications;
    private boolean mPushNotificationsPaused;
    private int mNotificationsPausedBits;

    public boolean getSubscribedToPushNotifications()
    {
        return mSubscribedToPushNotifications;
    }

    public void setSubscribedToPushNotifications(boolean subscribedToPushNotifications)
    {
        mSubscribedToPushNotifications = subscribedToPushNotifications;
    }

    /**
     * Kept apart from the bit field: each has its own setter, so this flag can hold either value
     * whatever the bits say.
     */
    public boolean getPushNotificationsPaused()
    {
        return mPushNotificationsPaused;
    }

    public void setPushNotificationsPaused(boolean pushNotificationsPaused)
    {
        mPushNotificationsPaused = pushNotificationsPaused;
    }

    public int getNotificationsPausedBits()
    {
        return mNotificationsPausedBits;
    }

    public void setNotificationsPausedBits(int notificationsPausedBits)
    {
        mNotificationsPausedBits = notificationsPausedBits;
    }
}
