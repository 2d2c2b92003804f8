/*
 * Holds the SRTP session details of one stream endpoint: addresses, ports, crypto keys, cipher and
 * authentication names, channel count and SSRC values for audio and video. toStreamProperties
 * gathers them through the getters into SrtpStreamProperties. Because the two key getters pass the
 * stored text through StringUtils.base64ToHexString, those getters decide the key form that
 * reaches SrtpStreamProperties.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.videostreamer.EncryptionAuthType;
import com.lorvirio.alarmmobile.android.videostreamer.EncryptionCipherType;
import com.lorvirio.alarmmobile.android.videostreamer.SrtpStreamProperties;

public class SrtpStreamEndpoint
{
    private String mSdp;
    private String mVideoIP;
    private int mVideoPort;
    /**
     * Kept in the form it was set in; only getVideoCryptoKey converts it, and it converts again on
     * every call.
     */
    private String mVideoCryptoKey;
    private String mVideoCryptoCipher;
    private String mVideoCryptoAuthentication;
    private String mAudioIP;
    private int mAudioPort;
    private String mAudioCryptoKey;
    private String mAudioCryptoCipher;
    private String mAudioCryptoAuthentication;
    private int mAudioChannels;
    /**
     * RTP SSRC values are unsigned 32-bit numbers; a long holds the whole range, for example
     * 4000000000, which would turn negative in an int.
     */
    private long mOutgoingAudioSSRC;
    private long mIncomingAudioSSRC;
    private long mIncomingVideoSSRC;

    public void setSDP(String Sdp)
    {
        mSdp = Sdp;
    }

    public String getVideoIP()
    {
        return mVideoIP;
    }

    public void setVideoIP(String videoIP)
    {
        this.mVideoIP = videoIP;
    }

    public int getVideoPort()
    {
        return mVideoPort;
    }

    public void setVideoPort(int videoPort)
    {
        this.mVideoPort = videoPort;
    }

    public String getVideoCryptoKey()
    {
        return decryptKey(this.mVideoCryptoKey);
    }

    public void setVideoCryptoKey(String videoCryptoKey)
    {
        this.mVideoCryptoKey = videoCryptoKey;
    }

    public void setVideoCryptoCipher(String videoCryptoCipher)
    {
        this.mVideoCryptoCipher = videoCryptoCipher;
    }

    public void setVideoCryptoAuthentication(String videoCryptoAuthentication)
    {
        this.mVideoCryptoAuthentication = videoCryptoAuthentication;
    }

    public String getAudioIP()
    {
        return mAudioIP;
    }

    public void setAudioIP(String audioIP)
    {
        this.mAudioIP = audioIP;
    }

    public int getAudioPort()
    {
        return mAudioPort;
    }

    public void setAudioPort(int audioPort)
    {
        this.mAudioPort = audioPort;
    }

    public String getAudioCryptoKey()
    {
        return decryptKey(this.mAudioCryptoKey);
    }

    public void setAudioCryptoKey(String audioCryptoKey)
    {
        this.mAudioCryptoKey = audioCryptoKey;
    }

    public void setAudioCryptoCipher(String audioCryptoCipher)
    {
        this.mAudioCryptoCipher = audioCryptoCipher;
    }

    public void setAudioCryptoAuthentication(String audioCryptoAuthentication)
    {
        this.mAudioCryptoAuthentication = audioCryptoAuthentication;
    }

    public int getAudioChannels()
    {
        return mAudioChannels;
    }

    public void setAudioChannels(int audioChannels)
    {
        this.mAudioChannels = audioChannels;
    }

    public long getOutgoingAudioSSRC()
    {
        return mOutgoingAudioSSRC;
    }

    public void setOutgoingAudioSSRC(long outgoingAudioSSRC)
    {
        this.mOutgoingAudioSSRC = outgoingAudioSSRC;
    }

    public long getIncomingAudioSSRC()
    {
        return mIncomingAudioSSRC;
    }

    public void setIncomingAudioSSRC(long incomingAudioSSRC)
    {
        this.mIncomingAudioSSRC = incomingAudioSSRC;
    }

    public long getIncomingVideoSSRC()
    {
        return mIncomingVideoSSRC;
    }

    public void setIncomingVideoSSRC(long incomingVideoSSRC)
    {
        this.mIncomingVideoSSRC = incomingVideoSSRC;
    }

    /**
     * Both key getters route through here, so changing this conversion changes the key text that
     * toStreamProperties passes on for both media.
     */
    private String decryptKey(String in)
    {
        return StringUtils.base64ToHexString(in);
    }

    public SrtpStreamProperties toStreamProperties(float defaultUpstreamAudioVolume)
    {
        // Argument order switches between audio-first and video-first: audio then video addresses
        // and ports, the three SSRCs, then the video cipher, auth and key, then the same three for
        // audio, then volume and channel count, so swapping two values of the same type still
        // compiles. Cipher and authentication are fixed at AES_CM_128 and HMAC_SHA1_80 for both
        // media, and the stored cipher and authentication strings are not read.
        SrtpStreamProperties properties = new SrtpStreamProperties(
                getAudioIP(),
                getVideoIP(),
                getAudioPort(),
                getVideoPort(),
                getOutgoingAudioSSRC(),
                getIncomingAudioSSRC(),
                getIncomingVideoSSRC(),
                EncryptionCipherType.AES_CM_128,
                EncryptionAuthType.HMAC_SHA1_80,
                getVideoCryptoKey(),
                EncryptionCipherType.AES_CM_128,
                EncryptionAuthType.HMAC_SHA1_80,
                getAudioCryptoKey(),
                defaultUpstreamAudioVolume,
                getAudioChannels());

        return properties;
    }
}
