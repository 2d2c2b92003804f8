/*
 * Adds the frame bytes to the camera reply; the array is stored and returned as the same
 * reference, never copied.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A video frame reply: the camera request status plus the raw frame bytes.
 */
public class VideoFrameResponse extends BaseCameraResponse
{
    private byte[] mRawBytes;

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }
}
