/*
 * Holds the RTSP URL and downstream-audio flag of one stream endpoint, and turns them into
 * RtspStreamProperties together with an upstream volume supplied by the caller.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.RtspUrl;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;

public class RtspStreamEndpoint
{
    private String mRtspUrl;
    private boolean mCameraSupportsDownstreamAudio;

    public String getRtspUrl()
    {
        return mRtspUrl;
    }

    public void setRtspUrl(String rtspUrl)
    {
        this.mRtspUrl = rtspUrl;
    }

    public boolean cameraSupportsDownstreamAudio()
    {
        return mCameraSupportsDownstreamAudio;
    }

    public void setCameraSupportsDownstreamAudio(boolean cameraSupportsDownstreamAudio)
    {
        this.mCameraSupportsDownstreamAudio = cameraSupportsDownstreamAudio;
    }

    public RtspStreamProperties toStreamProperties(float defaultUpstreamAudioVolume)
    {
        // The endpoint kind is always StreamEndpointEnum.VPN here, and the stored URL string is
        // passed through VideoUtils.getRtspshUrl before wrapping; a null URL reaches that method
        // as is.
        RtspUrl rtspUrl = new RtspUrl(StreamEndpointEnum.VPN, VideoUtils.getRtspshUrl(getRtspUrl()));

        // Constructor order is audio flag, volume, URL.
        RtspStreamProperties properties = new RtspStreamProperties(
                cameraSupportsDownstreamAudio(),
                defaultUpstreamAudioVolume,
                rtspUrl);

        return properties;
    }
}
