/*
 * A stream for continuous-recording playback over RTSP that is built only by its static factory.
 * The factory sets the listener and adapter, initialises GStreamer, creates the RTSP stream and
 * then sets up the media codec, in that order. Pause, resume and playback-rate changes go straight
 * to the inherited mStream.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

public class ContinuousRecordingStream extends Stream {

    public static ContinuousRecordingStream createContinuousRecordingRtspStream(Context context,
                                                                                RtspStreamProperties rtspStreamProperties,
                                                                                StreamListener streamListener,
                                                                                StreamAdapter streamAdapter) {

        // The stream type comes from the endpoint chosen in the properties, not from a separate
        // argument.
        final ContinuousRecordingStream continuousRecordingStream =
                new ContinuousRecordingStream(rtspStreamProperties.rtspEndpointToUse.streamType);
        continuousRecordingStream.setStreamListener(streamListener);
        continuousRecordingStream.setStreamAdapter(streamAdapter);
        continuousRecordingStream.initGStreamer(context);
        continuousRecordingStream.createRtspStream(rtspStreamProperties);
        continuousRecordingStream.initMediaCodec();

        return continuousRecordingStream;
    }

    /**
     * Being private, the constructor leaves the factory as the only way to get an instance.
     */
    private ContinuousRecordingStream(StreamEndpointEnum streamEndpointEnum) {
        super(streamEndpointEnum);
    }

    @Override
    public void pause() {
        mStream.pause();
    }

    @Override
    public void resume() {
        mStream.resume();
    }

    @Override
    public void setPlaybackRate(float playbackRate, long time) {
        mStream.setPlaybackRate(playbackRate, time);
    }
}
