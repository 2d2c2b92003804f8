/*
 * Callbacks for a GStreamerStream that report lifecycle events, stability changes and encoded
 * video as parameter sets and as NAL units with durations. Only the lifecycle and stability
 * callbacks name the stream.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public abstract class GStreamerStreamDelegate
{
   public abstract void streamDidStartStreaming(GStreamerStream stream);

   public abstract void streamDidStop(GStreamerStream stream);

   public abstract void streamDidEnd(GStreamerStream stream);

   public abstract void streamDidFailToConnect(GStreamerStream stream);

   public abstract void streamStabilityStateChanged(GStreamerStream stream, boolean stable);

   public abstract void didReceiveParameterSets(byte[] sps, byte[] pps, byte[] vps, byte[] nalu);

   public abstract void didReceiveVideoNalu(byte[] nalu, long duration);
}
