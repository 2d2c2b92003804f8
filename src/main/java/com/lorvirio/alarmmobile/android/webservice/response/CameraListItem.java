/*
 * Holds one camera's description and connection data as a plain mutable bean. It covers identity
 * (MAC address, device id, description), credentials, a session token with its expiry text,
 * endpoint strings by route, capability flags and enhanced-mode settings. Setters store values
 * unchanged, and getters return them without parsing or validation. There are two equality views:
 * equals with a matching hashCode over a fixed subset of fields, and
 * equalsIgnoreTokenAndEndpoints, which checks only identity and credentials. Derived answers such
 * as supportsTwoWayAudio are computed from the stored flags.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class CameraListItem
{
    private String mMacAddress;
    private String mCameraDescription;
    private boolean mSupportsPanTilt;
    /**
     * String-only preset list kept beside mPanTiltPresetItems; the two lists are stored
     * independently, and nothing here converts one into the other or keeps them in step.
     */
    @Deprecated
    private ArrayList<String> mPanTiltPresets;
    /**
     * Newer preset list, read through getPanTiltPresetItems; it takes no part in equals or
     * hashCode.
     */
    private ArrayList<PanTiltPreset> mPanTiltPresetItems;
    @Deprecated
    private String mLocalEndpoint;
    @Deprecated
    private String mPublicEndpoint;
    /**
     * Each route (local, public, VPN, direct) has three endpoints: general, RTSP and upstream
     * audio. Every one is a plain string that this class never parses, so an empty or malformed
     * value passes through untouched.
     */
    private String mVpnEndpoint;
    @Deprecated
    private String mLocalRtspEndpoint;
    @Deprecated
    private String mPublicRtspEndpoint;
    private String mVpnRtspEndpoint;
    @Deprecated
    private String mLocalUpstreamAudioEndpoint;
    @Deprecated
    private String mPublicUpstreamAudioEndpoint;
    private String mVpnUpstreamAudioEndpoint;
    private String mRtspDirectEndpoint;
    private String mDirectEndpoint;
    private String mDirectUpstreamAudioEndpoint;
    private String mLogin;
    /**
     * Login and password are stored and returned as given, and both take part in equals, hashCode
     * and equalsIgnoreTokenAndEndpoints.
     */
    private String mPassword;
    @Deprecated
    private boolean mLocalConnectionMayWork;
    /**
     * Unlike the deprecated mLocalConnectionMayWork, this flag is not compared in equals or
     * hashCode.
     */
    private boolean mDirectConnectionMayWork;
    private boolean mSupportsRecordNow;
    private boolean mSupportsCenterCamera;
    private int mDeviceId;
    private boolean mSupportsRtspStreaming;
    /**
     * The token and its expiry are kept as raw strings; nothing in this class reads the expiry or
     * refuses an expired token.
     */
    private String mCameraSessionToken;
    private String mCameraSessionTokenExpirationTimeUtc;
    private boolean mSupportsMJpegStreaming;
    private boolean mSupportsMobileResolutionCommands;
    private boolean mSupportsDownStreamAudio;
    private boolean mSupportsUpstreamAudio;
    /**
     * Has a setter but no getter; inside this class it is read only by equals and hashCode.
     */
    private int mStreamConnectionType;
    /**
     * Enhanced-mode support, current state and zoom threshold can be set and read but are excluded
     * from equals and hashCode, so toggling them never changes an item's equality or hash.
     */
    private boolean mSupportsEnhancedMode; 
    private boolean mIsInEnhancedMode;
    /**
     * Defaults to 0.0 until setEnhancedModeZoomThreshold runs; no range is enforced.
     */
    private double mEnhancedModeZoomThreshold;
    /**
     * The setter stores the given CameraVolumeInformation object itself, so later changes to that
     * object show here; equals compares it by its float values.
     */
    private CameraVolumeInformation mDefaultUpstreamAudioVolume;
    /**
     * Set through setUnableToConnect, which can also clear it again, unlike
     * mUnableToStreamOnDevice.
     */
    private boolean mUnableToConnect;
    private boolean mUnableToStreamOnDevice;

    public String getMacAddress()
    {
        return this.mMacAddress;
    }

    public String getCameraDescription()
    {
        return this.mCameraDescription;
    }

    public boolean getSupportsPanTilt()
    {
        return this.mSupportsPanTilt;
    }

    @Deprecated
    public ArrayList<String> getPanTiltPresets()
    {
        return this.mPanTiltPresets;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this item;
     * null until setPanTiltPresetItems runs.
     */
    public ArrayList<PanTiltPreset> getPanTiltPresetItems()
    {
        return this.mPanTiltPresetItems;
    }

    public void setSupportsEnhancedMode(boolean supportsEnhancedMode)
    {
        this.mSupportsEnhancedMode = supportsEnhancedMode;
    }

    public boolean supportsEnhancedMode()
    {
        return this.mSupportsEnhancedMode;
    }

    public void setEnhancedModeZoomThreshold(double enhancedModeZoomThreshold)
    {
        this.mEnhancedModeZoomThreshold = enhancedModeZoomThreshold;
    }

    public double getEnhancedModeZoomThreshold()
    {
        return this.mEnhancedModeZoomThreshold;
    }

    public void setIsInEnhancedMode(boolean isInEnhancedMode)
    {
        this.mIsInEnhancedMode = isInEnhancedMode;
    }

    public boolean isIsInEnhancedMode()
    {
        return this.mIsInEnhancedMode;
    }

    @Deprecated
    public String getLocalEndpoint()
    {
        return this.mLocalEndpoint;
    }

    @Deprecated
    public String getPublicEndpoint()
    {
        return this.mPublicEndpoint;
    }

    public String getVpnEndpoint()
    {
        return this.mVpnEndpoint;
    }

    public String getLogin()
    {
        return this.mLogin;
    }

    public String getPassword()
    {
        return this.mPassword;
    }

    @Deprecated
    public boolean getLocalConnectionMayWork()
    {
        return this.mLocalConnectionMayWork;
    }

    public boolean getSupportsRecordNow()
    {
        return this.mSupportsRecordNow;
    }

    public boolean getSupportsCenterCamera()
    {
        return this.mSupportsCenterCamera;
    }

    /**
     * Leaves every field at its Java default: strings, lists and the volume null, flags false,
     * numbers zero.
     */
    public CameraListItem()
    {
    }

    public void setMacAddress(String macAddress)
    {
        this.mMacAddress = macAddress;
    }

    public void setCameraDescription(String cameraDescription)
    {
        this.mCameraDescription = cameraDescription;
    }

    public void setSupportsPanTilt(boolean supportsPanTilt)
    {
        this.mSupportsPanTilt = supportsPanTilt;
    }

    @Deprecated
    public void setPanTiltPresets(ArrayList<String> panTiltPresets)
    {
        this.mPanTiltPresets = panTiltPresets;
    }

    public void setPanTiltPresetItems(ArrayList<PanTiltPreset> panTiltPresetItems)
    {
        this.mPanTiltPresetItems = panTiltPresetItems;
    }

    public void setLocalEndpoint(String localEndpoint)
    {
        this.mLocalEndpoint = localEndpoint;
    }

    public void setPublicEndpoint(String publicEndpoint)
    {
        this.mPublicEndpoint = publicEndpoint;
    }

    public void setVpnEndpoint(String vpnEndpoint)
    {
        this.mVpnEndpoint = vpnEndpoint;
    }

    public void setLogin(String login)
    {
        this.mLogin = login;
    }

    public void setPassword(String password)
    {
        this.mPassword = password;
    }

    public void setLocalConnectionMayWork(boolean localConnectionMayWork)
    {
        this.mLocalConnectionMayWork = localConnectionMayWork;
    }

    public void setSupportsRecordNow(boolean supportsRecordNow)
    {
        this.mSupportsRecordNow = supportsRecordNow;
    }

    public void setSupportsCenterCamera(boolean supportsCenterCamera)
    {
        this.mSupportsCenterCamera = supportsCenterCamera;
    }

    /**
     * The text form is only the camera description, so this returns whatever description is
     * stored, including null when none was set.
     */
    public String toString()
    {
        return this.getCameraDescription();
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId)
    {
        this.mDeviceId = mDeviceId;
    }

    public boolean supportsRtspStreaming()
    {
        return mSupportsRtspStreaming;
    }

    public void setSupportsRtspStreaming(boolean supportsRtspStreaming)
    {
        this.mSupportsRtspStreaming = supportsRtspStreaming;
    }

    /**
     * The local and public RTSP and upstream-audio endpoints have only setters; their values are
     * read back only by equals and hashCode.
     */
    public void setLocalRtspEndpoint(String mLocalRtspEndpoint)
    {
        this.mLocalRtspEndpoint = mLocalRtspEndpoint;
    }

    public void setPublicRtspEndpoint(String mPublicRtspEndpoint)
    {
        this.mPublicRtspEndpoint = mPublicRtspEndpoint;
    }

    public String getVpnRtspEndpoint()
    {
        return mVpnRtspEndpoint;
    }

    public void setVpnRtspEndpoint(String vpnRtspEndpoint)
    {
        this.mVpnRtspEndpoint = vpnRtspEndpoint;
    }

    public void setLocalUpstreamAudioEndpoint(String mLocalUpstreamAudioEndpoint)
    {
        this.mLocalUpstreamAudioEndpoint = mLocalUpstreamAudioEndpoint;
    }

    public String getVpnUpstreamAudioEndpoint()
    {
        return mVpnUpstreamAudioEndpoint;
    }

    public void setVpnUpstreamAudioEndpoint(String vpnUpstreamAudioEndpoint)
    {
        this.mVpnUpstreamAudioEndpoint = vpnUpstreamAudioEndpoint;
    }

    public void setPublicUpstreamAudioEndpoint(String mPublicUpstreamAudioEndpoint)
    {
        this.mPublicUpstreamAudioEndpoint = mPublicUpstreamAudioEndpoint;
    }

    public CameraVolumeInformation getDefaultUpstreamAudioVolume()
    {
        return this.mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(CameraVolumeInformation mDefaultUpstreamAudioVolume)
    {
        this.mDefaultUpstreamAudioVolume = mDefaultUpstreamAudioVolume;
    }

    public String getCameraSessionToken()
    {
        return this.mCameraSessionToken;
    }

    public void setCameraSessionToken(String cameraSessionToken)
    {
        this.mCameraSessionToken = cameraSessionToken;
    }

    public String getCameraSessionTokenExpirationTimeUtc()
    {
        return this.mCameraSessionTokenExpirationTimeUtc;
    }

    public void setCameraSessionTokenExpirationTimeUtc(String cameraSessionTokenExpirationTimeUtc)
    {
        this.mCameraSessionTokenExpirationTimeUtc = cameraSessionTokenExpirationTimeUtc;
    }

    public boolean supportsMJpegStreaming()
    {
        return mSupportsMJpegStreaming;
    }

    public void setSupportsMJpegStreaming(boolean supportsMJpegStreaming)
    {
        this.mSupportsMJpegStreaming = supportsMJpegStreaming;
    }

    public boolean supportsMobileResolutionCommands()
    {
        return mSupportsMobileResolutionCommands;
    }

    public void setSupportsMobileResolutionCommands(boolean supportsMobileResolutionCommands)
    {
        this.mSupportsMobileResolutionCommands = supportsMobileResolutionCommands;
    }

    public void setStreamConnectionType(int streamConnectionType)
    {
        this.mStreamConnectionType = streamConnectionType;
    }

    /**
     * Both audio flags lack their own getters; inside this class they are read only by
     * supportsTwoWayAudio, equals and hashCode.
     */
    public void setSupportsDownStreamAudio(boolean supportsDownStreamAudio)
    {
        this.mSupportsDownStreamAudio = supportsDownStreamAudio;
    }

    public void setSupportsUpstreamAudio(boolean supportsUpstreamAudio)
    {
        this.mSupportsUpstreamAudio = supportsUpstreamAudio;
    }

    public boolean getDirectConnectionMayWork()
    {
        return mDirectConnectionMayWork;
    }

    public void setDirectConnectionMayWork(boolean directConnectionMayWork)
    {
        this.mDirectConnectionMayWork = directConnectionMayWork;
    }

    public void setDirectEndpoint(String mDirectEndpoint)
    {
        this.mDirectEndpoint = mDirectEndpoint;
    }

    public String getRtspDirectEndpoint()
    {
        return mRtspDirectEndpoint;
    }

    public void setRtspDirectEndpoint(String rtspDirectEndpoint)
    {
        this.mRtspDirectEndpoint = rtspDirectEndpoint;
    }

    public String getDirectUpstreamAudioEndpoint()
    {
        return mDirectUpstreamAudioEndpoint;
    }

    public void setDirectUpstreamAudioEndpoint(String directUpstreamAudioEndpoint)
    {
        this.mDirectUpstreamAudioEndpoint = directUpstreamAudioEndpoint;
    }

    public boolean isUnableToConnect()
    {
        return mUnableToConnect;
    }

    public void setUnableToConnect(boolean unableToConnect)
    {
        this.mUnableToConnect = unableToConnect;
    }

    public boolean isUnableToStreamOnDevice()
    {
        return mUnableToStreamOnDevice;
    }

    /**
     * Takes no argument and only ever sets the flag to true; no method here resets it, so once
     * marked the item stays marked.
     */
    public void setUnableToStreamOnDevice()
    {
        this.mUnableToStreamOnDevice = true;
    }

    /**
     * Compares mDeviceId, mStreamConnectionType, mSupportsPanTilt, mLocalConnectionMayWork, the
     * record-now, center, RTSP, MJPEG, mobile-resolution and both audio support flags, the token
     * and its expiry, MAC and description, the deprecated presets, the local, public and VPN
     * endpoints, the default volume, and the credentials. mPanTiltPresetItems, the three direct
     * endpoints, mDirectConnectionMayWork, the enhanced-mode fields and both unable-to flags never
     * affect the result.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // CameraListItem, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        CameraListItem that = (CameraListItem) o;

        // Primitive fields are compared first because they are cheap, and any mismatch returns
        // before the string comparisons run.
        if (mSupportsPanTilt != that.mSupportsPanTilt) return false;
        if (mLocalConnectionMayWork != that.mLocalConnectionMayWork) return false;
        if (mSupportsRecordNow != that.mSupportsRecordNow) return false;
        if (mSupportsCenterCamera != that.mSupportsCenterCamera) return false;
        if (mSupportsRtspStreaming != that.mSupportsRtspStreaming) return false;
        if (mSupportsMJpegStreaming != that.mSupportsMJpegStreaming) return false;
        if (mSupportsMobileResolutionCommands != that.mSupportsMobileResolutionCommands) return false;
        if (mSupportsDownStreamAudio != that.mSupportsDownStreamAudio) return false;
        if (mSupportsUpstreamAudio != that.mSupportsUpstreamAudio) return false;
        if (mStreamConnectionType != that.mStreamConnectionType) return false;
        if (mDeviceId != that.mDeviceId) return false;
        // Every object field uses the same null-aware test: two nulls match, null against a value
        // does not, and otherwise the value's own equals decides.
        if (mCameraSessionToken != null ? !mCameraSessionToken.equals(that.mCameraSessionToken) : that.mCameraSessionToken != null)
            return false;
        if (mCameraSessionTokenExpirationTimeUtc != null ? !mCameraSessionTokenExpirationTimeUtc.equals(that.mCameraSessionTokenExpirationTimeUtc) : that.mCameraSessionTokenExpirationTimeUtc != null)
            return false;
        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null)
            return false;
        if (mCameraDescription != null ? !mCameraDescription.equals(that.mCameraDescription) : that.mCameraDescription != null)
            return false;
        // ArrayList equality compares elements in order, so the same presets in a different order
        // make the items unequal.
        if (mPanTiltPresets != null ? !mPanTiltPresets.equals(that.mPanTiltPresets) : that.mPanTiltPresets != null)
            return false;
        if (mLocalEndpoint != null ? !mLocalEndpoint.equals(that.mLocalEndpoint) : that.mLocalEndpoint != null)
            return false;
        if (mPublicEndpoint != null ? !mPublicEndpoint.equals(that.mPublicEndpoint) : that.mPublicEndpoint != null)
            return false;
        if (mVpnEndpoint != null ? !mVpnEndpoint.equals(that.mVpnEndpoint) : that.mVpnEndpoint != null)
            return false;
        if (mLocalRtspEndpoint != null ? !mLocalRtspEndpoint.equals(that.mLocalRtspEndpoint) : that.mLocalRtspEndpoint != null)
            return false;
        if (mPublicRtspEndpoint != null ? !mPublicRtspEndpoint.equals(that.mPublicRtspEndpoint) : that.mPublicRtspEndpoint != null)
            return false;
        if (mVpnRtspEndpoint != null ? !mVpnRtspEndpoint.equals(that.mVpnRtspEndpoint) : that.mVpnRtspEndpoint != null)
            return false;
        if (mLocalUpstreamAudioEndpoint != null ? !mLocalUpstreamAudioEndpoint.equals(that.mLocalUpstreamAudioEndpoint) : that.mLocalUpstreamAudioEndpoint != null)
            return false;
        if (mVpnUpstreamAudioEndpoint != null ? !mVpnUpstreamAudioEndpoint.equals(that.mVpnUpstreamAudioEndpoint) : that.mVpnUpstreamAudioEndpoint != null)
            return false;
        if (mPublicUpstreamAudioEndpoint != null ? !mPublicUpstreamAudioEndpoint.equals(that.mPublicUpstreamAudioEndpoint) : that.mPublicUpstreamAudioEndpoint != null)
            return false;
        // Delegates to CameraVolumeInformation.equals, which compares the three floats by value.
        if (mDefaultUpstreamAudioVolume != null ? !mDefaultUpstreamAudioVolume.equals(that.mDefaultUpstreamAudioVolume) : that.mDefaultUpstreamAudioVolume != null)
            return false;
        if (mLogin != null ? !mLogin.equals(that.mLogin) : that.mLogin != null)
            return false;
        return mPassword != null ? mPassword.equals(that.mPassword) : that.mPassword == null;

    }

    /**
     * A looser check that compares only mDeviceId, mMacAddress, mCameraDescription, mLogin and
     * mPassword, using the same null-aware rule as equals; the token, expiry, every endpoint and
     * all flags are ignored. It takes a CameraListItem directly and returns false for null. Items
     * it calls equal may still have different hashCodes.
     */
    public boolean equalsIgnoreTokenAndEndpoints(CameraListItem that) {
        if (this == that) return true;
        else if (that == null) return false;

        else if (mDeviceId != that.mDeviceId) return false;
        else if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null)
            return false;
        else if (mCameraDescription != null ? !mCameraDescription.equals(that.mCameraDescription) : that.mCameraDescription != null)
            return false;
        else if (mLogin != null ? !mLogin.equals(that.mLogin) : that.mLogin != null)
            return false;
        else if (mPassword != null ? !mPassword.equals(that.mPassword) : that.mPassword != null)
            return false;

        // Reached only when all five fields match.
        return true;
    }

    /**
     * Mixes exactly the fields that equals compares, so equal items always hash alike; a field
     * added to one method has to be added to the other. Each step multiplies by 31 and adds the
     * next field's hash, with null giving 0 and a flag giving 1 or 0, and int overflow simply
     * wraps.
     */
    @Override
    public int hashCode()
    {
        int result = mCameraSessionToken != null ? mCameraSessionToken.hashCode() : 0;
        result = 31 * result + (mCameraSessionTokenExpirationTimeUtc != null ? mCameraSessionTokenExpirationTimeUtc.hashCode() : 0);
        result = 31 * result + (mMacAddress != null ? mMacAddress.hashCode() : 0);
        result = 31 * result + (mCameraDescription != null ? mCameraDescription.hashCode() : 0);
        result = 31 * result + (mSupportsPanTilt ? 1 : 0);
        result = 31 * result + (mPanTiltPresets != null ? mPanTiltPresets.hashCode() : 0);
        result = 31 * result + (mLocalEndpoint != null ? mLocalEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicEndpoint != null ? mPublicEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnEndpoint != null ? mVpnEndpoint.hashCode() : 0);
        result = 31 * result + (mLocalRtspEndpoint != null ? mLocalRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicRtspEndpoint != null ? mPublicRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnRtspEndpoint != null ? mVpnRtspEndpoint.hashCode() : 0);
        result = 31 * result + (mLocalUpstreamAudioEndpoint != null ? mLocalUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mVpnUpstreamAudioEndpoint != null ? mVpnUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mPublicUpstreamAudioEndpoint != null ? mPublicUpstreamAudioEndpoint.hashCode() : 0);
        result = 31 * result + (mDefaultUpstreamAudioVolume != null ? mDefaultUpstreamAudioVolume.hashCode() : 0);
        result = 31 * result + (mLogin != null ? mLogin.hashCode() : 0);
        result = 31 * result + (mPassword != null ? mPassword.hashCode() : 0);
        result = 31 * result + (mLocalConnectionMayWork ? 1 : 0);
        result = 31 * result + (mSupportsRecordNow ? 1 : 0);
        result = 31 * result + (mSupportsCenterCamera ? 1 : 0);
        result = 31 * result + (mSupportsRtspStreaming ? 1 : 0);
        result = 31 * result + (mSupportsMJpegStreaming ? 1 : 0);
        result = 31 * result + (mSupportsMobileResolutionCommands ? 1 : 0);
        result = 31 * result + (mSupportsDownStreamAudio ? 1 : 0);
        result = 31 * result + (mSupportsUpstreamAudio ? 1 : 0);
        // Int fields are added as they are. With every other field null, false or zero,
        // streamConnectionType 2 and deviceId 5 give 31 * 2 + 5 = 67, and an all-default item
        // hashes to 0.
        result = 31 * result + mStreamConnectionType;
        result = 31 * result + mDeviceId;
        return result;
    }

    /**
     * True only when both mSupportsDownStreamAudio and mSupportsUpstreamAudio are true; either
     * flag alone gives false.
     */
    public boolean supportsTwoWayAudio ()
    {
        return mSupportsDownStreamAudio && mSupportsUpstreamAudio;
    }
}
