/*
 * Holds the state of one audio zone: its device and controller ids, name, power, mute, volume
 * limits, remote zone and source ids, display settings and malfunction flag. It can travel between
 * Android components as a Parcel, and it also implements the volume item interface of
 * AudioVolumeView. An item starts empty from the no-argument constructor and is filled one field
 * at a time through the setters. Several fields have only setters, so they are read back only
 * through equals and the parcel. Both equals and writeToParcel cover all eighteen fields.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

import java.util.Date;

public class AudioZoneItem implements Parcelable, AudioVolumeView.VolumeItem {
    private int mDeviceId;
    private int mControllerDeviceId;
    private String mName;
    private boolean mPower;
    private boolean mMute;
    private String mRemoteZoneId;
    private String mRemoteSourceId;
    private boolean mDnd;
    private int mVolume;
    private int mMaxVolume;
    private int mTurnOnVolume;
    private boolean mMono;
    private int mBrightness;
    private int mIndicatorBrightness;
    private int mInactivityTimeout;
    private boolean mSupportsOnOffToggle;
    /**
     * Goes into the parcel as epoch milliseconds, and equals compares it with Date.equals, which
     * also compares millisecond time.
     */
    private Date mLastUpdatedDate;
    private boolean mIsInMalfunction;

    /**
     * Leaves ints at 0, booleans false and references null until the setters fill them.
     */
    public AudioZoneItem() {
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int controllerDeviceId) {
        mControllerDeviceId = controllerDeviceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isPowered() {
        return mPower;
    }

    public void setPower(boolean mPower) {
        this.mPower = mPower;
    }

    public boolean isMuted() {
        return mMute;
    }

    public void setMute(boolean mMute) {
        this.mMute = mMute;
    }

    public void setRemoteZoneId(String remoteZoneId) {
        mRemoteZoneId = remoteZoneId;
    }

    public String getRemoteSourceId() {
        return mRemoteSourceId;
    }

    public void setRemoteSourceId(String remoteSourceId) {
        mRemoteSourceId = remoteSourceId;
    }

    public void setDnd(boolean dnd) {
        mDnd = dnd;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setMaxVolume(int maxVolume) {
        mMaxVolume = maxVolume;
    }

    public int getTurnOnVolume() {
        return mTurnOnVolume;
    }

    public void setTurnOnVolume(int turnOnVolume) {
        mTurnOnVolume = turnOnVolume;
    }

    public void setMono(boolean mono) {
        mMono = mono;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public void setIndicatorBrightness(int indicatorBrightness) {
        mIndicatorBrightness = indicatorBrightness;
    }

    public void setInactivityTimeout(int inactivityTimeout) {
        mInactivityTimeout = inactivityTimeout;
    }

    public void setSupportsOnOffToggle(boolean supportsOnOffToggle) {
        mSupportsOnOffToggle = supportsOnOffToggle;
    }

    public void setLastUpdatedDate(Date date) {
        mLastUpdatedDate = date;
    }

    public boolean isInMalfunction() {
        return mIsInMalfunction;
    }

    public void setIsInMalfunction(boolean mIsInMalfunction) {
        this.mIsInMalfunction = mIsInMalfunction;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain AudioZoneItem, even when every field matches.
        if (other == null || getClass() != other.getClass()) return false;

        AudioZoneItem that = (AudioZoneItem) other;

        // The first field that differs returns false. Primitives are checked first, then the
        // nullable strings, where two nulls count as equal, and the date last. For example, two
        // items that differ only in volume, 10 against 12, stop at the volume test and return
        // false.
        return (mDeviceId != that.mDeviceId) ? false : (mControllerDeviceId != that.mControllerDeviceId) ? false : (mPower != that.mPower) ? false : (mMute != that.mMute) ? false : (mDnd != that.mDnd) ? false : (mVolume != that.mVolume) ? false : (mMaxVolume != that.mMaxVolume) ? false : (mTurnOnVolume != that.mTurnOnVolume) ? false : (mMono != that.mMono) ? false : (mBrightness != that.mBrightness) ? false : (mIndicatorBrightness != that.mIndicatorBrightness) ? false : (mInactivityTimeout != that.mInactivityTimeout) ? false : (mSupportsOnOffToggle != that.mSupportsOnOffToggle) ? false : (mIsInMalfunction != that.mIsInMalfunction) ? false : (mName != null ? !mName.equals(that.mName) : that.mName != null) ? false : (mRemoteZoneId != null ? !mRemoteZoneId.equals(that.mRemoteZoneId) : that.mRemoteZoneId != null) ? false : (mRemoteSourceId != null ? !mRemoteSourceId.equals(that.mRemoteSourceId) : that.mRemoteSourceId != null) ? false : mLastUpdatedDate != null ? mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate == null;

    }

    // <editor-fold desc="Parcelable methods.">
    @Override
    public int describeContents() {
        // 0 declares that the flattened content holds no file descriptors.
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since Parcel reads back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceId);
        dest.writeInt(mControllerDeviceId);
        dest.writeString(mName);
        // Each boolean is written as a byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte((byte) (mPower ? 1 : 0));
        dest.writeByte((byte) (mMute ? 1 : 0));
        dest.writeString(mRemoteZoneId);
        dest.writeString(mRemoteSourceId);
        dest.writeByte((byte) (mDnd ? 1 : 0));
        dest.writeInt(mVolume);
        dest.writeInt(mMaxVolume);
        dest.writeInt(mTurnOnVolume);
        dest.writeByte((byte) (mMono ? 1 : 0));
        dest.writeInt(mBrightness);
        dest.writeInt(mIndicatorBrightness);
        dest.writeInt(mInactivityTimeout);
        dest.writeByte((byte) (mSupportsOnOffToggle ? 1 : 0));
        // The date is flattened to its millisecond value as a long, and the constructor rebuilds a
        // Date from it.
        dest.writeLong(mLastUpdatedDate.getTime());
        dest.writeByte((byte) (mIsInMalfunction ? 1 : 0));
    }

    /**
     * Reads the fields back in the same sequence they were written; it is reached through
     * CREATOR.createFromParcel.
     */
    protected AudioZoneItem(Parcel in) {
        mDeviceId = in.readInt();
        mControllerDeviceId = in.readInt();
        mName = in.readString();
        mPower = in.readByte() != 0;
        mMute = in.readByte() != 0;
        mRemoteZoneId = in.readString();
        mRemoteSourceId = in.readString();
        mDnd = in.readByte() != 0;
        mVolume = in.readInt();
        mMaxVolume = in.readInt();
        mTurnOnVolume = in.readInt();
        mMono = in.readByte() != 0;
        mBrightness = in.readInt();
        mIndicatorBrightness = in.readInt();
        mInactivityTimeout = in.readInt();
        mSupportsOnOffToggle = in.readByte() != 0;
        // Creates a fresh Date and then sets it to the stored milliseconds, so a stored 1000 gives
        // a Date one second after the epoch.
        mLastUpdatedDate = new Date();
        mLastUpdatedDate.setTime(in.readLong());
        mIsInMalfunction = in.readByte() != 0;
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild items and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AudioZoneItem> CREATOR = new Parcelable.Creator<AudioZoneItem>() {
        @Override
        public AudioZoneItem createFromParcel(Parcel source) {
            return new AudioZoneItem(source);
        }

        @Override
        public AudioZoneItem[] newArray(int size) {
            // Returns an array of the given size whose slots are all null; Android fills it
            // afterwards.
            return new AudioZoneItem[size];
        }
    };
    // </editor-fold>
}
