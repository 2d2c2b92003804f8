/*
 * Immutable bundle of the settings for an SRTP stream. It holds destination hosts and ports for
 * audio and video, SSRC identifiers for outgoing audio and for incoming audio and video, and a
 * separate cipher, authentication type and key for each media type. Upstream audio volume and the
 * audio channel count complete it. The constructor stores every argument as given without checks,
 * so nulls, negative ports and UNKNOWN types are kept.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

public class SrtpStreamProperties {
    public final String destinationAudioHost;
    public final String destinationVideoHost;
    public final int destinationAudioPort;
    public final int destinationVideoPort;
    /**
     * SSRCs are long so that the full unsigned 32-bit range, e.g. 4294967295, stays positive.
     */
    public final long destinationAudioSSRC;
    public final long incomingAudioSSRC;
    public final long incomingVideoSSRC;
    /**
     * Video and audio each carry their own cipher, authentication type and key, so the two media
     * types can be protected differently.
     */
    public final EncryptionCipherType videoEncryptionCipher;
    public final EncryptionAuthType videoEncryptionAuth;
    public final String videoEncryptionKey;
    public final EncryptionCipherType audioEncryptionCipher;
    public final EncryptionAuthType audioEncryptionAuth;
    public final String audioEncryptionKey;
    /**
     * Volume and channel count for audio, stored unchanged; no range is enforced.
     */
    public final float upstreamAudioVolume;
    public final int audioChannels;

    public SrtpStreamProperties(String destinationAudioHost,
                                String destinationVideoHost,
                                int destinationAudioPort,
                                int destinationVideoPort,
                                long destinationAudioSSRC,
                                long incomingAudioSSRC,
                                long incomingVideoSSRC,
                                EncryptionCipherType videoEncryptionCipher,
                                EncryptionAuthType videoEncryptionAuth,
                                String videoEncryptionKey,
                                EncryptionCipherType audioEncryptionCipher,
                                EncryptionAuthType audioEncryptionAuth,
                                String audioEncryptionKey,
                                float upstreamAudioVolume,
                                int audioChannels) {

        this.destinationAudioHost = destinationAudioHost;
        this.destinationVideoHost = destinationVideoHost;
        this.destinationAudioPort = destinationAudioPort;
        this.destinationVideoPort = destinationVideoPort;
        this.destinationAudioSSRC = destinationAudioSSRC;
        this.incomingAudioSSRC = incomingAudioSSRC;
        this.incomingVideoSSRC = incomingVideoSSRC;
        this.videoEncryptionCipher = videoEncryptionCipher;
        this.videoEncryptionAuth = videoEncryptionAuth;
        this.videoEncryptionKey = videoEncryptionKey;
        this.audioEncryptionCipher = audioEncryptionCipher;
        this.audioEncryptionAuth = audioEncryptionAuth;
        this.audioEncryptionKey = audioEncryptionKey;
        this.upstreamAudioVolume = upstreamAudioVolume;
        this.audioChannels = audioChannels;
    }
}
