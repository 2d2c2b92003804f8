/*
 * Callbacks by which a Stream reports start, end, error, stop, stability changes, progress
 * timestamps and caught exceptions to its owner.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public interface StreamListener {
    void onStreamStart(Stream stream);

    void onStreamEnd(Stream stream);

    void onStreamError(Stream stream);

    void onStreamStop(Stream stream);

    void onStreamStabilityChanged(Stream stream, boolean isStable);

    void onStreamProgress(Stream stream, long currentTimeStampInSeconds);

    void onException(Stream stream, Exception e);
}
