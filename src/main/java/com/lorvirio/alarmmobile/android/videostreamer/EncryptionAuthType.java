package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Message authentication options passed to the native SRTP stream factory for each media type.
 */
public enum EncryptionAuthType {
    UNKNOWN,
    HMAC_SHA1_80,
    HMAC_SHA1_32
}
