/*
 * Holds a camera's description, MAC address and channel as plain fields; each setter stores its
 * value as given and each getter returns it unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One camera a recording schedule applies to; a channel below 0 means the camera has none.
 */
public class RecordingsListCameraItem
{
    private String mCameraDescription;
    private String mMacAddress;
    /**
     * An int, so it reads 0 until setChannel is called; nothing here tells an unset channel from
     * channel 0.
     */
    private int mChannel;

    public String getCameraDescription()
    {
        return mCameraDescription;
    }

    public void setCameraDescription(String cameraDescription)
    {
        mCameraDescription = cameraDescription;
    }

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public int getChannel()
    {
        return mChannel;
    }

    public void setChannel(int channel)
    {
        mChannel = channel;
    }
}
