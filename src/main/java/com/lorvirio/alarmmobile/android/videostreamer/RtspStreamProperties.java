/*
 * Immutable settings for creating an RTSP stream: audio support and volume, credentials, the
 * endpoint to use and an optional direct endpoint. The shorter constructors delegate to the full
 * one with fixed defaults. setDirectRtspEndpoint returns a copy that switches to the direct
 * endpoint and empties the direct slot, so a second call yields a null endpoint to use.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class RtspStreamProperties {
    public final boolean supportsDownstreamAudio;
    public final boolean supportsUpstreamAudio;
    public final float upstreamAudioVolume;
    public final String login;
    public final String password;
    public final RtspUrl rtspEndpointToUse;
    public final boolean startDownstreamAudioMuted;
    public final RtspUrl directRtspEndpoint;
    public final boolean directConnectionMayWork;

    /**
     * No audio, empty credentials and unmuted downstream audio; the direct endpoint and flag are
     * kept as given.
     */
    public RtspStreamProperties(RtspUrl rtspEndpoint, RtspUrl directRtspEndpoint,
                                boolean directConnectionMayWork) {
        this(false, false, 0f, "", "", rtspEndpoint, false, directRtspEndpoint, directConnectionMayWork);
    }

    public RtspStreamProperties(RtspUrl rtspEndpoint) {
        this(false, false, 0f, "", "", rtspEndpoint, false, null, false);
    }

    /**
     * Upstream audio is off even though a volume is stored; credentials are empty and there is no
     * direct endpoint.
     */
    public RtspStreamProperties(boolean supportsDownstreamAudio, float upstreamAudioVolume, RtspUrl rtspEndpoint) {
        this(supportsDownstreamAudio, false, upstreamAudioVolume, "", "", rtspEndpoint, false, null,
                false);
    }

    /**
     * Unlike the shorter forms, this one starts downstream audio muted and sets no direct
     * endpoint.
     */
    public RtspStreamProperties(boolean supportsDownstreamAudio,
                                boolean supportsUpstreamAudio,
                                float upstreamAudioVolume,
                                String login,
                                String password,
                                RtspUrl rtspEndpoint) {
        this(supportsDownstreamAudio, supportsUpstreamAudio, upstreamAudioVolume, login, password, rtspEndpoint, true, null,
                false);
    }

    public RtspStreamProperties(boolean supportsDownstreamAudio,
                                boolean supportsUpstreamAudio,
                                float upstreamAudioVolume,
                                String login,
                                String password,
                                RtspUrl rtspEndpoint,
                                boolean startDownstreamAudioMuted,
                                RtspUrl directRtspEndpoint,
                                boolean directConnectionMayWork) {
        this.supportsDownstreamAudio = supportsDownstreamAudio;
        this.supportsUpstreamAudio = supportsUpstreamAudio;
        this.upstreamAudioVolume = upstreamAudioVolume;
        this.login = login;
        this.password = password;
        this.rtspEndpointToUse = rtspEndpoint;
        this.startDownstreamAudioMuted = startDownstreamAudioMuted;
        this.directRtspEndpoint = directRtspEndpoint;
        this.directConnectionMayWork = directConnectionMayWork;
    }

    /**
     * Returns a new instance and leaves this one unchanged. For example, endpoints A to use and B
     * direct become B to use and null direct, with every other setting, directConnectionMayWork
     * included, kept.
     */
    protected RtspStreamProperties setDirectRtspEndpoint() {
        return new RtspStreamProperties(supportsDownstreamAudio, supportsUpstreamAudio, upstreamAudioVolume, login,
                password, directRtspEndpoint, startDownstreamAudioMuted, null, directConnectionMayWork);
    }
}
