/*
 * Holds one audio zone command (volume, source or favorite id, controller device id) on top of the
 * base action and carries it two ways: serialize() renders it as one XML-like element for the web
 * service, and the Parcel constructor with writeToParcel moves it between Android components. The
 * Parcel reader and writer must keep the same field order. getUniqueId picks whichever of the
 * source or favorite id is set. equals and hashCode add all four fields to the base action's own
 * comparison.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.util.Locale;

/**
 * Action carrying zone command data (volume, source, favorite, controller) for audio controllers.
 */
public class ActionAudioZone extends SimpleAction implements Parcelable {
    /**
     * Zone volume, 0 until setZoneVolume is called, written as the v attribute by serialize.
     */
    private int mZoneVolume;
    private String mUniqueSourceId;
    private int mControllerDeviceId;
    private String mUniqueFavoriteId;

    public ActionAudioZone() {
    }

    /**
     * Tags the action as AUDIO_ZONE in the base class; volume, ids and controller stay at 0 or
     * null until their setters run.
     */
    public ActionAudioZone(int deviceId, String deviceName, int desiredOpenCloseStatus) {
        super(deviceId, deviceName, DeviceTypeEnumForActions.AUDIO_ZONE);

        setDesiredOpenCloseStatus(desiredOpenCloseStatus);
    }

    @Override
    public String serialize() {
        // Nests the base serialization inside the element and turns null ids into empty
        // attributes. For example, volume 5, source "s1", no favorite and controller 0 give <aazdi
        // X v="5" usi="s1" cdid="0" ufid=""/>, where X is the base output. Locale.US keeps the %d
        // digits ASCII whatever the device locale.
        return String.format(Locale.US, "<aazdi %s v=\"%d\" usi=\"%s\" cdid=\"%d\" ufid=\"%s\"/>", super.serialize(),
                mZoneVolume, mUniqueSourceId == null ? "" : mUniqueSourceId,
                mControllerDeviceId, mUniqueFavoriteId == null ? "" : mUniqueFavoriteId);
    }

    public int getZoneVolume() {
        return mZoneVolume;
    }

    public void setZoneVolume(int zoneVolume) {
        this.mZoneVolume = zoneVolume;
    }

    public String getUniqueSourceId() {
        return mUniqueSourceId;
    }

    public void setUniqueSourceId(String remoteSourceId) {
        this.mUniqueSourceId = remoteSourceId;
    }

    public void setControllerDeviceId(int controllerId) {
        this.mControllerDeviceId = controllerId;
    }

    /**
     * Reads source, favorite, volume, controller in exactly the order writeToParcel writes them,
     * after the base class reads its part; changing one order without the other assigns values to
     * the wrong fields.
     */
    public ActionAudioZone(Parcel in) {
        super(in);

        this.mUniqueSourceId = in.readString();
        this.mUniqueFavoriteId = in.readString();
        this.mZoneVolume = in.readInt();
        this.mControllerDeviceId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(this.mUniqueSourceId);
        parcel.writeString(this.mUniqueFavoriteId);
        parcel.writeInt(this.mZoneVolume);
        parcel.writeInt(this.mControllerDeviceId);
    }

    /**
     * Parcelable requires this so the platform can rebuild instances, through the Parcel
     * constructor, and arrays of them.
     */
    public static final Creator<ActionAudioZone> CREATOR = new Creator<ActionAudioZone>() {
        public ActionAudioZone createFromParcel(Parcel in) {
            return new ActionAudioZone(in);
        }

        public ActionAudioZone[] newArray(int size) {
            return new ActionAudioZone[size];
        }
    };

    public void setUniqueFavoriteId(String remoteFavoriteId) {
        mUniqueFavoriteId = remoteFavoriteId;
    }


    /**
     * The source id wins over the favorite id, and the result is "" rather than null when both are
     * null or empty; source "" with favorite "f2" gives "f2".
     */
    public String getUniqueId() {
        if (!StringUtils.isNullOrEmpty(mUniqueSourceId)) {
            return mUniqueSourceId;
        }
        if (!StringUtils.isNullOrEmpty(mUniqueFavoriteId)) {
            return mUniqueFavoriteId;
        }

        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ActionAudioZone.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ActionAudioZone that = (ActionAudioZone) o;

        if (mZoneVolume != that.mZoneVolume) return false;
        if (mControllerDeviceId != that.mControllerDeviceId) return false;
        if (mUniqueFavoriteId != null ? !mUniqueFavoriteId.equals(that.mUniqueFavoriteId) : that.mUniqueFavoriteId != null)
            return false;
        return mUniqueSourceId != null ? mUniqueSourceId.equals(that.mUniqueSourceId) : that.mUniqueSourceId == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same four fields that equals compares, with a null id counting as 0, so
        // objects equal under equals get the same hash.
        int result = super.hashCode();
        result = 31 * result + (mUniqueSourceId != null ? mUniqueSourceId.hashCode() : 0);
        result = 31 * result + mZoneVolume;
        result = 31 * result + mControllerDeviceId;
        result = 31 * result + (mUniqueFavoriteId != null ? mUniqueFavoriteId.hashCode() : 0);
        return result;
    }
}
