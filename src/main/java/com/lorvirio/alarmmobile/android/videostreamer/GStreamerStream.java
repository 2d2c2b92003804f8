/*
 * An abstract control surface for a native media stream, covering start and stop, pause and
 * resume, playback rate, microphone and speaker, one-way audio modes and pausing of the audio
 * pipelines. Static native factories create RTSP or SRTP streams and take a
 * GStreamerStreamDelegate for events. CppProxy implements every method by asserting it has not
 * been destroyed and passing its native handle to a matching private native method. The native
 * object is released at most once, by destroy or by finalisation.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GStreamerStream
{
   public abstract void start();

   public abstract void stop();

   public abstract void resume();

   public abstract void pause();

   public abstract void setPlaybackRate(float rate, long currentPosition);

   public abstract void setMicrophoneEnabled(boolean enabled);

   public abstract void setSpeakerEnabled(boolean enabled);

   public abstract void setOnlyAudioIn();

   public abstract void setOnlyAudioOut();

   public abstract void pauseAudioPipelines();

   public abstract void resumeAudioPipelines();

   /**
    * Implemented in native code. Every argument except the delegate has a field of the same
    * purpose in RtspStreamProperties or RtspUrl, such as login, upstreamAudioUrl and
    * directConnectionMayWork.
    */
   public static native GStreamerStream createRtspStream(String rtspStreamUrl,
                                                         boolean supportsDownstreamAudio,
                                                         boolean supportsUpstreamAudio,
                                                         float upstreamAudioVolume,
                                                         String login,
                                                         String password,
                                                         String upstreamAudioUrl,
                                                         GStreamerStreamDelegate delegate,
                                                         boolean startDownstreamAudioMuted,
                                                         boolean directConnectionMayWork);

   /**
    * Implemented in native code. The SSRC arguments are long, which holds the full unsigned 32-bit
    * range, e.g. 4294967295, without going negative.
    */
   public static native GStreamerStream createSrtpStream(String toAudioHost,
                                                         String toVideoHost,
                                                         int toAudioPort,
                                                         int toVideoPort,
                                                         long toAudioSSRC,
                                                         long fromAudioSSRC,
                                                         long fromVideoSSRC,
                                                         EncryptionCipherType cipherTypeToVideo,
                                                         EncryptionAuthType verificationTypeToVideo,
                                                         String base64KeyParamsToVideo,
                                                         EncryptionCipherType cipherTypeToAudio,
                                                         EncryptionAuthType verificationTypeToAudio,
                                                         String base64KeyParamsToAudio,
                                                         float audioInVolume,
                                                         int audioInChannelCount,
                                                         GStreamerStreamDelegate delegate,
                                                         boolean muteAudio);

   private static final class CppProxy extends GStreamerStream
   {
      /**
       * Handle to the native object; it is never zero because the constructor rejects zero.
       */
      private final long nativeRef;
      /**
       * Shared flag that lets the native release happen at most once, even when destroy is called
       * repeatedly or together with finalisation.
       */
      private final AtomicBoolean destroyed = new AtomicBoolean(false);

      /**
       * Rejecting a zero handle with a RuntimeException means every proxy refers to a native
       * object when it is created.
       */
      private CppProxy(long nativeRef)
      {
         if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
         this.nativeRef = nativeRef;
      }

      public void destroy()
      {
         // getAndSet returns the earlier value atomically, so only the first caller sees false and
         // calls nativeDestroy; later calls do nothing.
         boolean destroyed = this.destroyed.getAndSet(true);
         if(!destroyed) nativeDestroy(this.nativeRef);
      }

      /**
       * Finalisation releases the native object if destroy was never called; the flag prevents a
       * second release if it was.
       */
      protected void finalize() throws Throwable
      {
         destroy();
         super.finalize();
      }

      public void start()
      {
         // The check runs only when assertions are enabled; otherwise the handle goes to native
         // code whether or not it has been destroyed.
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_start(this.nativeRef);
      }
      private native void native_start(long _nativeRef);

      public void stop()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_stop(this.nativeRef);
      }
      private native void native_stop(long _nativeRef);

      public void resume()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_resume(this.nativeRef);
      }
      private native void native_resume(long _nativeRef);

      public void pause()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_pause(this.nativeRef);
      }
      private native void native_pause(long _nativeRef);

      /**
       * Passes both the rate and the current position unchanged to native code.
       */
      public void setPlaybackRate(float playbackRate, long currentPosition)
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_setPlaybackRate(this.nativeRef, playbackRate, currentPosition);
      }
      private native void native_setPlaybackRate(long _nativeRef, float playbackRate, long currentPosition);

      public void setMicrophoneEnabled(boolean enabled)
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_setMicrophoneEnabled(this.nativeRef, enabled);
      }
      private native void native_setMicrophoneEnabled(long _nativeRef, boolean enabled);

      public void setSpeakerEnabled(boolean enabled)
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_setSpeakerEnabled(this.nativeRef, enabled);
      }
      private native void native_setSpeakerEnabled(long _nativeRef, boolean enabled);

      public void setOnlyAudioIn()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_setOnlyAudioIn(this.nativeRef);
      }
      private native void native_setOnlyAudioIn(long _nativeRef);

      public void setOnlyAudioOut()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_setOnlyAudioOut(this.nativeRef);
      }
      private native void native_setOnlyAudioOut(long _nativeRef);

      public void pauseAudioPipelines()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_pauseAudioPipelines(this.nativeRef);
      }
      private native void native_pauseAudioPipelines(long _nativeRef);

      public void resumeAudioPipelines()
      {
         assert !this.destroyed.get() : "trying to use a destroyed object";
         native_resumeAudioPipelines(this.nativeRef);
      }
      private native void native_resumeAudioPipelines(long _nativeRef);

      /**
       * Releases the native object; it is reached only through the guarded destroy.
       */
      private native void nativeDestroy(long _nativeRef);
   }
}
