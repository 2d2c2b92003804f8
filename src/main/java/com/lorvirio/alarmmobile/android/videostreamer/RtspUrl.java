/*
 * Immutable pairing of a stream endpoint type with its RTSP URL and an upstream audio URL. The
 * two-argument constructor sets the upstream audio URL to an empty string.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class RtspUrl {
    public final StreamEndpointEnum streamType;
    public final String rtspUrl;
    public final String upstreamAudioUrl;

    public RtspUrl(StreamEndpointEnum streamType,
                   String rtspUrl) {
        this(streamType, rtspUrl, "");
    }

    public RtspUrl(StreamEndpointEnum streamType,
                   String rtspUrl,
                   String upstreamAudioUrl) {
        this.streamType = streamType;
        this.rtspUrl = rtspUrl;
        this.upstreamAudioUrl = upstreamAudioUrl;
    }
}
