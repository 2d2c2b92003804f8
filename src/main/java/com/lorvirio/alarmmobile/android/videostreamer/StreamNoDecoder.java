/*
 * A Stream that decodes nothing: it forwards parameter sets and video NAL units unchanged to a
 * StreamNoDecoderListener and records once it has been stopped. Its factory only creates the
 * native RTSP stream; GStreamer and codec setup are rejected, and the codec stop and release hooks
 * are empty, so stop() only stops the native stream. Lifecycle callbacks still go through the
 * inherited Stream paths to the StreamListener, and because the fail and end callbacks call
 * stop(), a failed or ended stream also counts as dropped. StreamProxy relies on that flag to
 * decide when both of its children are gone.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

class StreamNoDecoder extends Stream {

    private StreamNoDecoderListener mStreamNoDecoderListener;
    /**
     * Becomes true on the first stop() and is never cleared.
     */
    private AtomicBoolean mWasStreamDropped;

    interface StreamNoDecoderListener {
        void didReceiveParameterSets(StreamNoDecoder stream, byte[] naluSps, byte[] naluPps,
                                     byte[] naluSpsWithoutStartCode, byte[] naluPpsWithoutStartCode);

        void didReceiveVideoNalu(StreamNoDecoder stream, byte[] naluData, long presentationTimeUs);
    }

    /**
     * All three listeners are set before createRtspStream, so native callbacks find them.
     * GStreamer is not initialised here; StreamProxy's factory does that before creating its
     * children.
     */
    static StreamNoDecoder createRtspStreamNoDecoder(RtspStreamProperties rtspStreamProperties,
                                                     StreamListener streamListener,
                                                     StreamAdapter streamAdapter,
                                                     StreamNoDecoderListener streamNoDecoderListener) {

        StreamNoDecoder stream = new StreamNoDecoder(rtspStreamProperties.rtspEndpointToUse.streamType);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);
        stream.setStreamNoDecoderListener(streamNoDecoderListener);

        stream.createRtspStream(rtspStreamProperties);

        return stream;
    }

    private StreamNoDecoder(StreamEndpointEnum streamType) {
        super(streamType);
        mWasStreamDropped = new AtomicBoolean(false);
    }

    @Override
    void initGStreamer(Context context) {
        throw new UnsupportedOperationException("Method not supported");
    }

    // Doesn't do anything.
    protected void stopMediaCodec() {
    }

    // Doesn't do anything.
    protected void releaseMediaCodec() {
    }

    @Override
    void initMediaCodec() {
        throw new UnsupportedOperationException("Method not supported");
    }

    public void setStreamNoDecoderListener(StreamNoDecoderListener streamNoDecoderListener) {
        mStreamNoDecoderListener = streamNoDecoderListener;
    }

    @Override
    public void didReceiveParameterSets(byte[] naluSps, byte[] naluPps, byte[] naluSpsWithoutStartCode, byte[] naluPpsWithoutStartCode) {
        // Parameter sets bypass ParameterSets and the codec entirely; both the start-code and
        // no-start-code variants go to the listener.
        mStreamNoDecoderListener.didReceiveParameterSets(this, naluSps, naluPps, naluSpsWithoutStartCode, naluPpsWithoutStartCode);
    }

    @Override
    public void didReceiveVideoNalu(byte[] naluData, long timeStamp) {
        mStreamNoDecoderListener.didReceiveVideoNalu(this, naluData, timeStamp);
    }

    @Override
    public void stop() {
        // The flag is set before stopping, so it is already true if any callback reached during
        // super.stop() queries wasStreamDropped.
        mWasStreamDropped.set(true);
        super.stop();
    }

    protected boolean wasStreamDropped() {
        return mWasStreamDropped.get();
    }
}
