/*
 * A mutable holder on the command response base. Both flags stay false until their setters run, so
 * a reply that never sets one reads as not subscribed or not paused.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to creating the default notifications for a device: whether push notifications are now
 * subscribed and whether they are paused.
 */
public class CreateDefaultNotificationResponse extends BaseCommandResponse
{
    private boolean mIsSubscribed;
    private boolean mIsPaused;

    public boolean isSubscribed()
    {
        return mIsSubscribed;
    }

    public void setIsSubscribed(boolean isSubscribed)
    {
        mIsSubscribed = isSubscribed;
    }

    public boolean isPaused()
    {
        return mIsPaused;
    }

    public void setIsPaused(boolean isPaused)
    {
        mIsPaused = isPaused;
    }
}
