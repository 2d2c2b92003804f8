/*
 * Synchronised holder for the first SPS and PPS buffers seen. Each setter fills its slot only
 * while it is empty, and nullifyParams empties both so a new search can start.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import java.nio.ByteBuffer;

class ParameterSets {
    private ByteBuffer mSpsByteBuffer;
    private ByteBuffer mPpsByteBuffer;

    /**
     * True until both SPS and PPS are held.
     */
    synchronized boolean searchForSpsAndPps() {
        return (mSpsByteBuffer == null || mPpsByteBuffer == null);
    }

    /**
     * Returns the buffer on the first call and null afterwards, so a caller acts once per slot.
     * ByteBuffer.wrap shares the caller's array rather than copying it.
     */
    synchronized ByteBuffer onSpsObtained(byte[] csdBytes) {
        if (mSpsByteBuffer == null) {
            mSpsByteBuffer = ByteBuffer.wrap(csdBytes);
            return mSpsByteBuffer;
        }

        return null;
    }

    synchronized ByteBuffer onPpsObtained(byte[] csdBytes) {
        if (mPpsByteBuffer == null) {
            mPpsByteBuffer = ByteBuffer.wrap(csdBytes);
            return mPpsByteBuffer;
        }

        return null;
    }

    synchronized void nullifyParams() {
        mSpsByteBuffer = null;
        mPpsByteBuffer = null;
    }
}
