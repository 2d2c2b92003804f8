/*
 * Models one audio controller as an UberPollItem. It holds identity and hardware details, setup
 * and malfunction flags, the zones, sources and favorites it owns, and flags for the screens and
 * features it supports. Setters fill it in, and only some fields have getters. Model, firmware
 * version and MAC address can be set but not read here, yet they still take part in equals.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.List;

/**
 * This class represents an Audio controller.
 */
public class AudioControllerItem extends UberPollItem {

    private String mName;
    private String mModel;
    private String mFirmwareVersion;
    private String mMacAddress;
    private ConnectionTypeEnum mConnectionType;

    private boolean mIsSetupComplete;
    private boolean mIsInMalfunction;

    /**
     * The three lists are stored as given, without a copy, so later changes made through the
     * caller's list show through the getters and in equals.
     */
    private List<AudioZoneItem> mZones;
    private List<AudioSourceItem> mSources;
    private List<AudioFavoriteItem> mFavorites;

    /* Feature-specific attributes */
    private boolean mCanShowInFeatureScreen;
    /**
     * These flags stay false until set, so canShowInEditScenes, supportsCastingScreen and
     * supportsRoomsScreen report false for a controller read without them.
     */
    private boolean mCanShowInEditScenes;
    private boolean mSupportsPlayMultiple;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;

    public String getName() { return mName; }

    public List<AudioZoneItem> getZones() { return mZones; }

    public List<AudioSourceItem> getSources() { return mSources; }

    public List<AudioFavoriteItem> getFavorites() { return mFavorites; }

    public void setName(String name) { this.mName = name; }

    public void setModel(String model) { this.mModel = model; }

    public void setFirmwareVersion(String firmwareVersion) { this.mFirmwareVersion = firmwareVersion; }

    public void setMacAddress(String macAddress) { this.mMacAddress = macAddress; }

    public void setIsSetupComplete(boolean isSetupComplete) { this.mIsSetupComplete = isSetupComplete; }

    public void setIsInMalfunction(boolean isInMalfunction) { this.mIsInMalfunction = isInMalfunction; }

    public void setZones(List<AudioZoneItem> zones) { this.mZones = zones; }

    public void setSources(List<AudioSourceItem> sources) { this.mSources = sources; }

    public void setFavorites(List<AudioFavoriteItem> favorites) { this.mFavorites = favorites; }

    public void setConnectionType(ConnectionTypeEnum connectionType) { this.mConnectionType = connectionType; }

    /**
     * The feature-screen and play-multiple flags can only be written here; they show up only
     * through equals.
     */
    public void setCanShowInFeatureScreen(boolean canShowInFeatureScreen) { this.mCanShowInFeatureScreen = canShowInFeatureScreen; }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple) { this.mSupportsPlayMultiple = supportsPlayMultiple; }

    public boolean canShowInEditScenes() { return mCanShowInEditScenes; }

    public void setCanShowInEditScenes(boolean canShowInEditScenes) { this.mCanShowInEditScenes = canShowInEditScenes; }

    public boolean supportsCastingScreen() { return mSupportsCastingScreen; }

    public void setSupportsCastingScreen(boolean supportsCastingScreen) { this.mSupportsCastingScreen = supportsCastingScreen; }

    public boolean supportsRoomsScreen() { return mSupportsRoomsScreen; }

    public void setSupportsRoomsScreen(boolean supportsRoomsScreen) { this.mSupportsRoomsScreen = supportsRoomsScreen; }

    /**
     * Compares booleans first, then strings and lists null-safely, where two nulls match; lists
     * match only when they hold equal elements in the same order. super.equals is not called, so
     * nothing inherited from UberPollItem is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioControllerItem that = (AudioControllerItem) o;

        if (mIsSetupComplete != that.mIsSetupComplete) return false;
        if (mIsInMalfunction != that.mIsInMalfunction) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mModel != null ? !mModel.equals(that.mModel) : that.mModel != null) return false;
        if (mFirmwareVersion != null ? !mFirmwareVersion.equals(that.mFirmwareVersion) : that.mFirmwareVersion != null)
            return false;
        if (mMacAddress != null ? !mMacAddress.equals(that.mMacAddress) : that.mMacAddress != null)
            return false;
        // A null list and an empty list are not equal here.
        if (mZones != null ? !mZones.equals(that.mZones) : that.mZones != null) return false;
        if (mSources != null ? !mSources.equals(that.mSources) : that.mSources != null) return false;
        if (mFavorites != null ? !mFavorites.equals(that.mFavorites) : that.mFavorites != null)
            return false;

        if (mCanShowInFeatureScreen != that.mCanShowInFeatureScreen) return false;
        if (mSupportsPlayMultiple != that.mSupportsPlayMultiple) return false;
        if (mCanShowInEditScenes != that.mCanShowInEditScenes) return false;
        if (mSupportsCastingScreen != that.mSupportsCastingScreen) return false;
        if (mSupportsRoomsScreen != that.mSupportsRoomsScreen) return false;

        // The connection type is compared by reference, which is enough because enum constants are
        // unique; null on both sides matches.
        return mConnectionType == that.mConnectionType;
    }
}
