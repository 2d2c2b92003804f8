/*
 * Stand-in for the native video stream (the GStreamer-based libraries gstreamer_android and
 * video-streamer, which are not part of this build and cannot load in the JVM): a Robolectric
 * shadow of GStreamerStream's two native factories. Each returns a plain stream that takes what
 * the app hands it (the RTSP URL or the SRTP hosts and ports) and, like the native one, reports
 * on its own thread that it started streaming when started and that it stopped when stopped. It
 * renders nothing: no parameter sets and no video units are delivered, so no picture shows.
 * The class that loads the two libraries, Stream, loads nothing here (ShadowStreamLibraries).
 * Used where the app runs here, through
 * @Config(shadows = {ShadowGStreamerStream.class, ShadowGStreamerStream.ShadowStreamLibraries.class}).
 */
package com.lorvirio.alarmmobile.standin;

import com.lorvirio.alarmmobile.android.videostreamer.EncryptionAuthType;
import com.lorvirio.alarmmobile.android.videostreamer.EncryptionCipherType;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerStream;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerStreamDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces GStreamerStream's two factories under Robolectric: each builds a StandInStream from the
 * RTSP URL or the video host and port, records it in one shared list and returns it, and tests
 * read that list through streams() and empty it through reset(). A stream's start always reports
 * streamDidStartStreaming on a new daemon thread, while stop reports streamDidStop only after a
 * start and only once per start. Playback, pause, rate and audio-routing calls do nothing, and all
 * other factory arguments, such as keys, audio hosts and volumes, are ignored.
 */
@Implements(GStreamerStream.class)
public class ShadowGStreamerStream {

    private static final List<StandInStream> sStreams = new ArrayList<>();

    /** Stream's static initialiser only loads the native libraries, which are not here: it does nothing. */
    @Implements(Stream.class)
    public static class ShadowStreamLibraries {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** One stream the app made: where it points and whether it is playing. */
    public static final class StandInStream extends GStreamerStream {
        /** The RTSP URL, or "srtp://videoHost:videoPort" for an SRTP (doorbell) stream. */
        public final String url;
        private final GStreamerStreamDelegate mDelegate;
        private volatile boolean mStarted;
        private volatile boolean mStopped;
        private volatile boolean mMicrophoneEnabled;
        private volatile boolean mSpeakerEnabled;

        StandInStream(String url, GStreamerStreamDelegate delegate) {
            this.url = url;
            mDelegate = delegate;
        }

        public boolean isStarted() {
            return mStarted;
        }

        public boolean isStopped() {
            return mStopped;
        }

        public boolean isMicrophoneEnabled() {
            return mMicrophoneEnabled;
        }

        @Override
        public void start() {
            mStarted = true;
            mStopped = false;
            callBack(() -> mDelegate.streamDidStartStreaming(this));
        }

        @Override
        public void stop() {
            if (mStarted && !mStopped) {
                mStopped = true;
                callBack(() -> mDelegate.streamDidStop(this));
            }
        }

        @Override
        public void resume() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void setPlaybackRate(float rate, long currentPosition) {
        }

        @Override
        public void setMicrophoneEnabled(boolean enabled) {
            mMicrophoneEnabled = enabled;
        }

        @Override
        public void setSpeakerEnabled(boolean enabled) {
            mSpeakerEnabled = enabled;
        }

        @Override
        public void setOnlyAudioIn() {
        }

        @Override
        public void setOnlyAudioOut() {
        }

        @Override
        public void pauseAudioPipelines() {
        }

        @Override
        public void resumeAudioPipelines() {
        }

        /** The native stream calls its delegate from a thread of its own. */
        private static void callBack(Runnable callback) {
            Thread thread = new Thread(callback, "stand-in-stream");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Implementation
    protected static GStreamerStream createRtspStream(String rtspStreamUrl, boolean supportsDownstreamAudio,
            boolean supportsUpstreamAudio, float upstreamAudioVolume, String login, String password,
            String upstreamAudioUrl, GStreamerStreamDelegate delegate, boolean startDownstreamAudioMuted,
            boolean directConnectionMayWork) {
        return add(new StandInStream(rtspStreamUrl, delegate));
    }

    @Implementation
    protected static GStreamerStream createSrtpStream(String toAudioHost, String toVideoHost, int toAudioPort,
            int toVideoPort, long toAudioSSRC, long fromAudioSSRC, long fromVideoSSRC,
            EncryptionCipherType cipherTypeToVideo, EncryptionAuthType verificationTypeToVideo,
            String base64KeyParamsToVideo, EncryptionCipherType cipherTypeToAudio,
            EncryptionAuthType verificationTypeToAudio, String base64KeyParamsToAudio, float audioInVolume,
            int audioInChannelCount, GStreamerStreamDelegate delegate, boolean muteAudio) {
        return add(new StandInStream("srtp://" + toVideoHost + ":" + toVideoPort, delegate));
    }

    private static StandInStream add(StandInStream stream) {
        synchronized (sStreams) {
            sStreams.add(stream);
        }
        return stream;
    }

    /** The streams made so far in this test, oldest first. */
    public static List<StandInStream> streams() {
        synchronized (sStreams) {
            return new ArrayList<>(sStreams);
        }
    }

    /** Forgets the streams made so far (a test calls it before it starts). */
    @Resetter
    public static void reset() {
        synchronized (sStreams) {
            sStreams.clear();
        }
    }
}
