/*
 * Extends the camera list item with one int channel, stored and returned as given; it reads 0
 * until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A camera recorded by an SVR: the camera fields plus the SVR channel it is recorded on.
 */
public class SVRAssociatedCameraListItem extends CameraListItem
{
    private int mChannel;

    public int getChannel()
    {
        return mChannel;
    }

    public void setChannel(int channel)
    {
        mChannel = channel;
    }
}
