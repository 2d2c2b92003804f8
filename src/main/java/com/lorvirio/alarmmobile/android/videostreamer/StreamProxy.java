/*
 * StreamProxy owns the only decoder and serves as StreamListener, StreamAdapter and
 * StreamNoDecoderListener for its two StreamNoDecoder children. Both children feed parameter sets
 * and NAL units into the inherited decode path, so the proxy's MediaCodec decodes whatever either
 * child delivers. mCurrentStream chooses which child answers getStreamType and isStreaming, and
 * mSwitchedStreams makes the first switch decision one-shot, whether it comes from direct
 * parameter sets or from an error. Child lifecycle events reach the outer listener with the child
 * as the argument, and a stop is reported only once both children are dropped.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stream that prefers the direct endpoint to the vpn endpoint if the direct endpoint is available.
 * The stream will fallback to the vpn endpoint if a direct connection can't be made.
 * StreamProxy creates two versions of the stream: one that attempts to connect via the direct
 * endpoint and one that connects via the vpn endpoint. If the direct connection delivers its
 * parameter sets first, the vpn stream is stopped and the direct stream becomes the current one.
 */
public class StreamProxy extends Stream implements StreamAdapter,
                                                   StreamListener,
                                                   StreamNoDecoder.StreamNoDecoderListener {

    /**
     * Starts at the VPN child and changes at most once, since each set happens only after a
     * successful compareAndSet on mSwitchedStreams.
     */
    private AtomicReference<StreamNoDecoder> mCurrentStream;
    private StreamNoDecoder mVPNStream;
    private StreamNoDecoder mDirectStream;
    /**
     * Claimed by whichever happens first: the direct child's parameter sets or the first child
     * error. After that, neither path switches again.
     */
    private AtomicBoolean mSwitchedStreams = new AtomicBoolean(false);

    private StreamProxy(StreamEndpointEnum streamType) {
        super(streamType);
    }

    public static Stream createDirectRtspStream(Context context,
                                                RtspStreamProperties rtspStreamProperties,
                                                StreamListener streamListener,
                                                StreamAdapter streamAdapter) {

        // A proxy is built only when directConnectionMayWork; otherwise a plain decoding Stream
        // uses the endpoint already in the properties.
        return rtspStreamProperties.directConnectionMayWork ?
                createDirectRtspStreamProxy(context, rtspStreamProperties, streamListener, streamAdapter) :
                Stream.createRtspStream(context, rtspStreamProperties, streamListener, streamAdapter);
    }

    private static StreamProxy createDirectRtspStreamProxy(Context context,
                                                           RtspStreamProperties rtspStreamProperties,
                                                           StreamListener streamListener,
                                                           StreamAdapter streamAdapter) {

        StreamProxy stream = new StreamProxy(StreamEndpointEnum.DIRECT);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);

        // GStreamer is initialised before the children are created. initMediaCodec builds the
        // proxy's own decoder, whose Surface comes through the overridden
        // getSurfaceForVideoStream.
        stream.initGStreamer(context);
        stream.createRtspStream(rtspStreamProperties);
        stream.initMediaCodec();

        return stream;
    }

    public void createRtspStream(RtspStreamProperties streamProperties) {
        log("Proxy: createRtspStream");
        // The direct child uses the properties returned by setDirectRtspEndpoint, and the VPN
        // child uses streamProperties as passed. The proxy is passed as listener, adapter and
        // no-decoder listener to both, and mStream is not assigned.
        mDirectStream = StreamNoDecoder.createRtspStreamNoDecoder(streamProperties.setDirectRtspEndpoint(), this, this, this);
        mVPNStream = StreamNoDecoder.createRtspStreamNoDecoder(streamProperties, this, this, this);
        mCurrentStream = new AtomicReference<StreamNoDecoder>(mVPNStream);
    }

    @Override
    public void play() {
        log("Proxy: play");
        // Both children start together and race; which one wins is settled in
        // didReceiveParameterSets or onStreamError.
        mDirectStream.play();
        mVPNStream.play();
    }

    @Override
    public void stop() {
        log("Proxy: stop");
        // Skips children already stopped, such as the VPN child after a switch. Because
        // StreamNoDecoder.stop always sets its flag, both are dropped afterwards, for example VPN
        // dropped earlier plus direct stopped now.
        if (!mVPNStream.wasStreamDropped()) {
            mVPNStream.stop();
        }
        if (!mDirectStream.wasStreamDropped()) {
            mDirectStream.stop();
        }
        if (mVPNStream.wasStreamDropped() && mDirectStream.wasStreamDropped()) {
            // Calls only the codec teardown rather than super.stop(), since super.stop() would
            // call stop on mStream, which the proxy never assigns.
            super.stopAndReleaseMediaCodec();
        }
    }

    @Override
    public void didReceiveParameterSets(StreamNoDecoder streamNoDecoder,
                                        byte[] naluSps, byte[] naluPps,
                                        byte[] naluSpsWithoutStartCode, byte[] naluPpsWithoutStartCode) {

        StreamEndpointEnum streamType = streamNoDecoder.getStreamType();
        log("Proxy: didReceiveParameterSets - stream type: " + streamType);
        if (streamType == StreamEndpointEnum.DIRECT) {
            // If a VPN error already claimed the flag, direct parameter sets no longer switch
            // streams, and the VPN child is left running.
            boolean shouldSwitchStreams = mSwitchedStreams.compareAndSet(false, true);
            if (shouldSwitchStreams) {
                log("Proxy: switching to direct stream");
                mCurrentStream.set(mDirectStream);
                // Stopping the VPN child marks it dropped; its resulting stop callback is withheld
                // by onStreamStop until the direct child is dropped too.
                mVPNStream.stop();
            }
        }

        // Parameter sets from either child always reach the decoder path; ParameterSets decides
        // whether they are queued.
        super.didReceiveParameterSets(naluSps, naluPps, naluSpsWithoutStartCode, naluPpsWithoutStartCode);
    }

    @Override
    public void didReceiveVideoNalu(StreamNoDecoder streamNoDecoder, byte[] naluData, long presentationTimeUs) {
        // NAL units from both children are decoded regardless of mCurrentStream, so until the VPN
        // child is stopped both can feed the same codec.
        super.didReceiveVideoNalu(naluData, presentationTimeUs);
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        log("Proxy: getSurfaceForVideoStream");
        return mStreamAdapter.getSurfaceForVideoStream();
    }

    @Override
    public void onStreamStart(Stream stream) {
        log("Proxy: onStreamStart");
        // The child, not the proxy, is passed on, so the listener sees the child's stream type.
        mStreamListener.onStreamStart(stream);
    }

    @Override
    public void onStreamStop(Stream stream) {
        log("Proxy: onStreamStop " + stream.getStreamType());
        // A child's stop is reported only once both children are dropped, and it is reported with
        // the child whose stop arrived last.
        if (mVPNStream.wasStreamDropped() && mDirectStream.wasStreamDropped()) {
            mStreamListener.onStreamStop(stream);
        }
    }

    @Override
    public void onStreamError(Stream stream) {
        StreamEndpointEnum streamType = stream.getStreamType();
        log("Proxy: onStreamError " + streamType);
        // The first error is absorbed by switching to the other child, which has already been
        // stopped by its fail callback. For example, the direct child fails first, so current
        // becomes VPN and the listener is not told; a later VPN failure is forwarded. Errors after
        // a direct switch are always forwarded.
        boolean shouldSwitchStreams = mSwitchedStreams.compareAndSet(false, true);
        if (shouldSwitchStreams) {
            log("Proxy: onStreamError switching streams");
            if (streamType == StreamEndpointEnum.DIRECT) {
                log("Proxy: onStreamError switching to vpn");
                mCurrentStream.set(mVPNStream);
                return;
            }
            else if (streamType == StreamEndpointEnum.VPN) {
                log("Proxy: onStreamError switching to direct stream");
                mCurrentStream.set(mDirectStream);
                return;
            }
        }
        mStreamListener.onStreamError(stream);
    }

    @Override
    public void onStreamEnd(Stream stream) {
        log("Proxy: onStreamEnd " + stream.getStreamType());
        // Ends are forwarded at once from either child, without the both-dropped check used for
        // stops.
        mStreamListener.onStreamEnd(stream);
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean isStable) {
        log("Proxy: onStreamStabilityChanged");
        mStreamListener.onStreamStabilityChanged(stream, isStable);
    }

    @Override
    public void onStreamProgress(Stream stream, long currentTimeStampInSeconds) {
        log("Proxy: onStreamProgress");
        mStreamListener.onStreamProgress(stream, currentTimeStampInSeconds);
    }

    @Override
    public void onException(Stream stream, Exception e) {
        mStreamListener.onException(stream, e);
    }

    @Override
    public StreamEndpointEnum getStreamType() {
        // Reports the current child's type, not the DIRECT value given to the proxy's constructor.
        return mCurrentStream.get().getStreamType();
    }

    @Override
    public boolean isStreaming() {
        // Reflects only the current child, so a still-running non-current child does not count.
        return mCurrentStream.get().isStreaming();
    }
}
