/*
 * Extends the shared video stream reply with a MAC address and a default upstream audio volume,
 * each written by a setter.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

public class GetLiveVideoStreamResponse extends BaseVideoStreamResponse
{
    private String mMacAddress;
    /**
     * Stays 0.0f until the setter runs.
     */
    private float mDefaultUpstreamAudioVolume;

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public float getDefaultUpstreamAudioVolume()
    {
        return mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(float defaultUpstreamAudioVolume)
    {
        mDefaultUpstreamAudioVolume = defaultUpstreamAudioVolume;
    }
}
