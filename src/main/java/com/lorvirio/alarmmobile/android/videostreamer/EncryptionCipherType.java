package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Cipher options passed to the native SRTP stream factory separately for audio and video.
 */
public enum EncryptionCipherType {
    UNKNOWN,
    AES_CM_128,
    F8_128
}
