/*
 * Decodes H.264 video from a native GStreamer stream (SRTP or RTSP) with Android MediaCodec onto a
 * Surface obtained from a StreamAdapter, and reports lifecycle events to a StreamListener. The
 * static factories set the listener and adapter, initialise GStreamer, create the native stream
 * with this object as its delegate, and only then build the codec, because codec setup asks the
 * adapter for the Surface. Native callbacks deliver parameter sets, which ParameterSets may turn
 * into codec-config buffers, and video NAL units, which are queued only once ParameterSets stops
 * reporting that it is searching. mParameterSets also serves as the lock for every codec queue,
 * teardown and rebuild.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.freedesktop.gstreamer.GStreamer;

public class Stream extends GStreamerStreamDelegate {

    private final StreamEndpointEnum mStreamType;
    /**
     * Set true by streamDidStartStreaming and false by the fail, end and stop callbacks;
     * isStreaming reads it.
     */
    private final AtomicBoolean mIsStreaming;
    /**
     * Besides tracking SPS/PPS state, this object is the monitor that queueBuffer,
     * stopAndReleaseMediaCodec and reconfigure synchronize on, so codec teardown cannot interleave
     * with buffer queueing.
     */
    private final ParameterSets mParameterSets;

    protected StreamListener mStreamListener;
    protected StreamAdapter mStreamAdapter;
    protected GStreamerStream mStream;
    /**
     * Null before initMediaCodec, after releaseMediaCodec, and after a failed API 19+ setup;
     * queueBuffer skips decoding while it is null.
     */
    private MediaCodec mMediaCodec;
    private PushToTalkListener mPttListener;
    private boolean mIsMicrophoneEnabled;
    private boolean mIsSpeakerEnabled;

    /**
     * Last timestamp passed to onStreamProgress, starting at 0. Progress fires only when a new
     * timestamp differs, so frames at 3000, 3000, 6000 give two reports and config buffers queued
     * with 0 give none at start.
     */
    private long mPreviousTimestamp;

    static {
        // Both native libraries are loaded when the class initialises, before any GStreamerStream
        // call can run.
        System.loadLibrary("gstreamer_android");
        System.loadLibrary("video-streamer");
    }

    /**
     * Order matters: the listener and adapter must be set before initMediaCodec, which asks the
     * adapter for its Surface and reports failures to the listener.
     */
    public static Stream createSkybellStream(Context context, SrtpStreamProperties srtpProperties,
                                             StreamListener streamListener,
                                             StreamAdapter streamAdapter) {
        Stream stream = new Stream(StreamEndpointEnum.VPN);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);

        stream.initGStreamer(context);
        stream.createSkybellStream(srtpProperties);
        // Runs after the native stream exists; frames that arrive before the codec is built are
        // skipped because mMediaCodec is still null.
        stream.initMediaCodec();

        return stream;
    }


    public static Stream createRtspStream(Context context, RtspStreamProperties rtspStreamProperties,
                                          StreamListener streamListener,
                                          StreamAdapter streamAdapter) {

        // The stream type comes from the endpoint already chosen inside the properties.
        Stream stream = new Stream(rtspStreamProperties.rtspEndpointToUse.streamType);
        stream.setStreamListener(streamListener);
        stream.setStreamAdapter(streamAdapter);

        stream.initGStreamer(context);
        stream.createRtspStream(rtspStreamProperties);
        stream.initMediaCodec();

        return stream;
    }

    protected Stream(StreamEndpointEnum streamType) {
        mStreamType = streamType;
        mIsStreaming = new AtomicBoolean(false);
        mParameterSets = new ParameterSets();
    }

    public void setPushToTalkListener(PushToTalkListener pushToTalkListener) {
        mPttListener = pushToTalkListener;
    }

    public void setStreamListener(StreamListener streamListener) {
        mStreamListener = streamListener;
    }

    public void setStreamAdapter(StreamAdapter streamAdapter) {
        mStreamAdapter = streamAdapter;
    }

    /**
     * The body is empty, so every log(...) call in these classes produces no output.
     */
    protected static void log(String message) {
    }

    private void createSkybellStream(SrtpStreamProperties properties) {
        // Passes this as the delegate, so the native stream's callbacks land in the streamDid...
        // and didReceive... methods below.
        mStream = GStreamerStream.createSrtpStream(properties.destinationAudioHost,
                properties.destinationVideoHost, properties.destinationAudioPort,
                properties.destinationVideoPort, properties.destinationAudioSSRC,
                properties.incomingAudioSSRC, properties.incomingVideoSSRC,
                properties.videoEncryptionCipher, properties.videoEncryptionAuth,
                properties.videoEncryptionKey, properties.audioEncryptionCipher,
                properties.audioEncryptionAuth, properties.audioEncryptionKey,
                properties.upstreamAudioVolume,
                properties.audioChannels, this, true);
    }

    protected void createRtspStream(RtspStreamProperties streamProperties) {
        mStream = GStreamerStream.createRtspStream(streamProperties.rtspEndpointToUse.rtspUrl,
                streamProperties.supportsDownstreamAudio,
                streamProperties.supportsUpstreamAudio,
                streamProperties.upstreamAudioVolume,
                streamProperties.rtspEndpointToUse.upstreamAudioUrl, streamProperties.login,
                streamProperties.password, this, false,
                streamProperties.startDownstreamAudioMuted);
    }

    /**
     * Any exception from GStreamer.init is swallowed, and the factories go on to create the native
     * stream anyway.
     */
    void initGStreamer(Context context) {
        try {
            GStreamer.init(context.getApplicationContext());
        } catch (Exception ex) {
        }
    }

    public void play() {
        log("play");
        mStream.start();
    }

    public void pause() {

    }

    /**
     * Also reached from streamDidFailToConnect and streamDidEnd. Codec teardown can repeat without
     * harm because releaseMediaCodec nulls the field, making later stop and release calls no-ops.
     */
    public void stop() {
        log("stop");
        mStream.stop();
        stopAndReleaseMediaCodec();
    }

    public void resume() {

    }

    public void setPlaybackRate(float rate, long milliSeconds) {

    }

    /**
     * Holding the mParameterSets lock keeps queueBuffer from using the codec mid-release.
     * Exceptions from stop or release go to the listener, so a listener must be set.
     */
    void stopAndReleaseMediaCodec(){
        synchronized (mParameterSets) {
            try {
                stopMediaCodec();
                releaseMediaCodec();
            } catch (Exception e) {
                mStreamListener.onException(this, e);
            }
        }
    }

    protected void stopMediaCodec() {
        if (null != mMediaCodec) {
            log("stopping media codec");
            mMediaCodec.stop();
        }
    }

    /**
     * Nulling after release makes repeated calls no-ops and makes queueBuffer skip frames until a
     * new codec is built.
     */
    protected void releaseMediaCodec() {
        if (null != mMediaCodec) {
            log("releasing media codec");
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }

    /**
     * Switches the native stream to sending audio only. The cached microphone and speaker flags
     * change only when a push-to-talk listener is registered; without one they keep their previous
     * values.
     */
    public void record() {
        mStream.setOnlyAudioOut();
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(true);
            mPttListener.onSpeakerEnabled(false);

            mIsMicrophoneEnabled = true;
            mIsSpeakerEnabled = false;
        }
    }

    /**
     * Mirror of record: incoming audio only, speaker on and microphone off in the cached flags.
     */
    public void playBack() {
        mStream.setOnlyAudioIn();
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(false);
            mPttListener.onSpeakerEnabled(true);

            mIsMicrophoneEnabled = false;
            mIsSpeakerEnabled = true;
        }
    }

    public void pauseAudioPipelines() {
        mStream.pauseAudioPipelines();
    }

    public void resumeAudioPipelines() {
        mStream.resumeAudioPipelines();
    }

    public void setMicrophoneEnabled(boolean enabled) {
        mStream.setMicrophoneEnabled(enabled);
        if (isPttListenerRegistered()) {
            mPttListener.onMicrophoneEnabled(enabled);
            mIsMicrophoneEnabled = enabled;
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        mStream.setSpeakerEnabled(enabled);
        if (isPttListenerRegistered()) {
            mPttListener.onSpeakerEnabled(enabled);
            mIsSpeakerEnabled = enabled;
        }
    }

    /**
     * Returns the cached flag, which only record, playBack and the two setters update, and only
     * while a push-to-talk listener is set.
     */
    public boolean isMicrophoneEnabled() {
        return mIsMicrophoneEnabled;
    }

    public boolean isSpeakerEnabled() {
        return mIsSpeakerEnabled;
    }

    private boolean isPttListenerRegistered() {
        return null != mPttListener;
    }

    public StreamEndpointEnum getStreamType() {
        return mStreamType;
    }

    @Override
    public void streamDidStartStreaming(GStreamerStream gStreamerStream) {
        mIsStreaming.set(true);
        log("streamDidStartStreaming");
        mStreamListener.onStreamStart(this);
    }

    /**
     * stop() tears down the native stream and codec before the listener hears of the error, so the
     * listener sees a stream that is already stopped.
     */
    @Override
    public void streamDidFailToConnect(GStreamerStream gStreamerStream) {
        mIsStreaming.set(false);
        log("streamDidFailToConnect");
        stop();
        mStreamListener.onStreamError(this);
    }

    @Override
    public void streamDidEnd(GStreamerStream gStreamerStream) {
        mIsStreaming.set(false);
        log("streamDidEnd");
        stop();
        mStreamListener.onStreamEnd(this);
    }

    /**
     * Unlike the fail and end paths, this one only notifies; it does not call stop(), so the codec
     * is left as it is.
     */
    @Override
    public void streamDidStop(GStreamerStream gStreamerStream) {
        mIsStreaming.set(false);
        log("streamDidStop");
        mStreamListener.onStreamStop(this);
    }

    @Override
    public void streamStabilityStateChanged(GStreamerStream gStreamerStream, boolean isStable) {
        mStreamListener.onStreamStabilityChanged(this, isStable);
    }

    /**
     * Only the start-code variants reach the decoder; the variants without start codes are ignored
     * here. SPS is handled before PPS, so the codec receives them as config buffers in that order.
     */
    @Override
    public void didReceiveParameterSets(byte[] naluSps, byte[] naluPps, byte[] naluSpsWithoutStartCode, byte[] naluPpsWithoutStartCode) {
        onSpsObtained(naluSps);
        onPpsObtained(naluPps);
    }

    @Override
    public void didReceiveVideoNalu(byte[] naluData, long timeStamp) {
        // While ParameterSets reports it is still searching, NAL units are dropped instead of
        // being fed to a decoder that has no configuration yet.
        if (!searchForSpsAndPps()) {
            queueBuffer(ByteBuffer.wrap(naluData), 0, timeStamp);
        }
    }

    private boolean searchForSpsAndPps() {
        return mParameterSets.searchForSpsAndPps();
    }

    private void onSpsObtained(byte[] naluSps) {
        // A null result means there is nothing to queue; otherwise the buffer is queued with the
        // CODEC_CONFIG flag and timestamp 0.
        ByteBuffer spsNalby = mParameterSets.onSpsObtained(naluSps);

        if (null != spsNalby) {
            queueBuffer(spsNalby, MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0);
        }
    }

    private void onPpsObtained(byte[] naluPps) {
        ByteBuffer ppsNalby = mParameterSets.onPpsObtained(naluPps);

        if (null != ppsNalby) {
            queueBuffer(ppsNalby, MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0);
        }
    }

    /**
     * Decodes under the lock and picks the buffer API by SDK level. Progress reporting runs
     * outside the lock and even when there is no codec, so timestamps are reported whether or not
     * anything was decoded.
     */
    private void queueBuffer(ByteBuffer byteBuffer, int flag, long presentationTimeUs) {
        synchronized (mParameterSets) {
            if (null != mMediaCodec) {
                // MediaCodec timeouts are in microseconds: 200000 µs is 0.2 s for each of the
                // input and output dequeue calls.
                final int TIMEOUT_USEC = 200000;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    queueBuffer21AndUp(byteBuffer, flag, presentationTimeUs, TIMEOUT_USEC);
                } else {
                    queueBufferDeprecated(byteBuffer, flag, presentationTimeUs, TIMEOUT_USEC);
                }
            }
        }
        if (null != mStreamListener && mPreviousTimestamp != presentationTimeUs) {
            mPreviousTimestamp = presentationTimeUs;
            mStreamListener.onStreamProgress(this, presentationTimeUs);
        }
    }

    /**
     * Each call queues at most one input and renders at most one output. If no input buffer frees
     * up within the timeout, the data is dropped, and the output side still drains one ready frame
     * if there is one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void queueBuffer21AndUp(ByteBuffer byteBuffer, int flag, long presentationTimeUs, int timeoutUs) {
        // INPUT
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(timeoutUs);

        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(byteBuffer);
            // The length is the capacity of the source. For arrays wrapped by ByteBuffer.wrap that
            // is the whole array, for example 4096 bytes for a 4096-byte NAL unit.
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, byteBuffer.capacity(), presentationTimeUs, flag);
        }

        // OUTPUT
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        if (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);

            // true renders the decoded frame to the configured Surface; the output buffer's
            // contents are not read.
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
        }
    }

    @SuppressWarnings("deprecation")
    private void queueBufferDeprecated(ByteBuffer byteBuffer, int flag, long presentationTimeUs, int timeoutUs) {
        // Before API 21 the buffer arrays are fetched on every call, and indices from dequeue
        // calls index into them.
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

        // INPUT
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(timeoutUs);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            inputBuffer.put(byteBuffer);

            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, byteBuffer.capacity(), presentationTimeUs, flag);
        }

        // OUTPUT
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        if (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

            mMediaCodec.releaseOutputBuffer(outputBufferIndex, true);
        }
    }

    /**
     * Swaps the render target without rebuilding the codec; MediaCodec.setOutputSurface requires
     * API 23 and a codec that exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setOutputSurface(Surface surface) {
        mMediaCodec.setOutputSurface(surface);
    }

    /**
     * Rebuilds the codec for a new Surface under the lock, then resets the parameter-set state
     * after the new codec exists, because the new decoder has received no configuration yet.
     */
    public void reconfigure(Surface surface) {

        synchronized (mParameterSets) {
            log("reconfigure");
            stopMediaCodec();
            releaseMediaCodec();

            initMediaCodec(surface);
            mParameterSets.nullifyParams();
        }
    }

    void initMediaCodec() {
        // A null Surface makes initMediaCodec fall back to the adapter's Surface.
        initMediaCodec(null);
    }

    /**
     * Initialize the MediaCodec object along with the configured MediaFormat and Surface.
     */
    void initMediaCodec(Surface newSurface) {
        log("initMediaCodec");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                log("startMediaCodec for API >= 19");
                // On API 19+ the platform picks a decoder by MIME type.
                mMediaCodec = MediaCodec.createDecoderByType("video/avc");
                int mWidth = 1280;
                int mHeight = 720;
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
                // The largest accepted input buffer is 1280 * 720 = 921600 bytes.
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1280 * 720);
                mediaFormat.setInteger("sample-rate", 90000);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 256000);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

                MediaCodecInfo mci = mMediaCodec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType("video/avc");
                log("codecInfo getName:" + mci.getName());

                int mediaCodecColor = 0;
                for (int i = 0; i < codecCapabilities.colorFormats.length && mediaCodecColor == 0; i++) {
                    if (mediaCodecColor > 0) {
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecColor);
                    }
                }
                // An explicit Surface from reconfigure takes precedence; otherwise the adapter
                // supplies one.
                Surface surface = newSurface != null ? newSurface : getSurfaceForVideoStream();
                log("surface is valid: " + surface.isValid());
                // Exceptions here release the codec and are reported to the listener, leaving
                // mMediaCodec null, so frames are skipped.
                mMediaCodec.configure(mediaFormat, surface, null, 0);
                mMediaCodec.start();

                log("endMediaCodec");
            } catch (Exception e) {
                log("MediaCodec Exception, API >= 19 " + e);
                // Frees the partly built codec and leaves mMediaCodec null, so queueBuffer skips
                // frames until a later reconfigure succeeds.
                releaseMediaCodec();
                if (null != mStreamListener) {
                    mStreamListener.onException(this, e);
                }
            }
        } else {
            try {
                log("startMediaCodec for API < 19");

                int mWidth = 1280;
                int mHeight = 720;
                MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                mediaFormat.setInteger("sample-rate", 90000);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 256000);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                // Below API 19 a decoder is located by scanning MediaCodecList for the first
                // non-encoder that supports the type.
                MediaCodecInfo mci = getMediaCodecByName("video/avc");
                if (mci == null)
                    log("no media codec found");
                MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType("video/avc");
                Log.e(getClass().getSimpleName(), "codecInfo getName:" + mci.getName());

                int mediaCodecColor = 0;
                for (int i = 0; i < codecCapabilities.colorFormats.length && mediaCodecColor == 0; i++) {
                    if (mediaCodecColor > 0) {
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecColor);
                    }
                }
                mMediaCodec = MediaCodec.createByCodecName(mci.getName());
                Surface surface = getSurfaceForVideoStream();
                log("surface is valid: " + surface.isValid());
                mMediaCodec.configure(mediaFormat, surface, null, 0);
                mMediaCodec.start();

            } catch (Exception e) {
                // On this path exceptions are only logged; the listener is not told and the codec
                // is not released.
                log("MediaCodec Exception, API < 19 " + e);
            }
        }
    }

    /**
     * StreamProxy overrides this; it requires the adapter to be set.
     */
    protected Surface getSurfaceForVideoStream() {
        return mStreamAdapter.getSurfaceForVideoStream();
    }

    /**
     * Walks the codecs in list order, skips encoders, and returns the first whose supported types
     * contain an exact, case-sensitive match; it returns null if none does.
     */
    private MediaCodecInfo getMediaCodecByName(String codecName) {
        boolean found = false;
        MediaCodecInfo mci = null;
        for (int i = 0; i < MediaCodecList.getCodecCount() && !found; i++) {
            MediaCodecInfo i_mci = MediaCodecList.getCodecInfoAt(i);
            if (i_mci.isEncoder()) {
                continue;
            }
            String[] types = i_mci.getSupportedTypes();

            for (int t = 0; t < types.length; t++) {
                if (types[t].equals(codecName)) {
                    // found supported type
                    mci = i_mci;
                    return mci;
                }
            }
        }

        return mci;
    }

    public boolean isStreaming() {
        return mIsStreaming.get();
    }

    /**
     * The base class never reports a drop; StreamNoDecoder overrides this.
     */
    protected boolean wasStreamDropped() {
        return false;
    }
}
