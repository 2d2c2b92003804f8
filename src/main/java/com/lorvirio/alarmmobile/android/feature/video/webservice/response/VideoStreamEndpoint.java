/*
 * Describes one stream endpoint as a protocol type plus two holders, one for RTSP and one for SRTP
 * settings, each set independently through setters.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;

public class VideoStreamEndpoint
{
    /**
     * Nothing in this class ties the protocol to which holder is filled, so either getter can
     * return null.
     */
    private StreamProtocolEnum mStreamType;
    private RtspStreamEndpoint mRtspProperties;
    private SrtpStreamEndpoint mSrtpProperties;

    public StreamProtocolEnum getStreamType()
    {
        return mStreamType;
    }

    public void setStreamType(StreamProtocolEnum streamType)
    {
        this.mStreamType = streamType;
    }

    public RtspStreamEndpoint getRtspProperties()
    {
        return mRtspProperties;
    }

    public void setRtspProperties(RtspStreamEndpoint rtspProperties)
    {
        this.mRtspProperties = rtspProperties;
    }

    public SrtpStreamEndpoint getSrtpProperties()
    {
        return mSrtpProperties;
    }

    public void setSrtpProperties(SrtpStreamEndpoint srtpProperties)
    {
        this.mSrtpProperties = srtpProperties;
    }
}
