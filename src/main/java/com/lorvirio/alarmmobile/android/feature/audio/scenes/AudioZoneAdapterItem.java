/*
 * Wraps one AudioZoneItem with per-row state for scene editing: enabled, checked,
 * show-volume-on-click and warning flags plus a desired volume. It is Parcelable so it can travel
 * through Android parcels and bundles. As an AudioVolumeView item it reports the volume held here,
 * while mute state is read live from the wrapped zone.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

public class AudioZoneAdapterItem implements Parcelable, AudioVolumeView.VolumeItem {
    private AudioZoneItem mAudioZoneItem;
    private boolean mIsEnabled;
    private boolean mIsChecked;
    private boolean mShowVolumeOnClick;
    private boolean mShowWarning;
    private int mDesiredVolume;

    public AudioZoneAdapterItem(AudioZoneItem audioZoneItem) {
        mAudioZoneItem = audioZoneItem;
        // New items start enabled, unchecked, with no warning and a desired volume of 0.
        mIsEnabled = true;
    }

    public AudioZoneItem getAudioZoneItem() {
        return mAudioZoneItem;
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean getShowVolumeOnClick() {
        return mShowVolumeOnClick;
    }

    public void setShowVolumeOnClick(boolean showVolumeOnClick) {
        mShowVolumeOnClick = showVolumeOnClick;
    }

    public boolean getShowWarning() {
        return mShowWarning;
    }

    public void setShowWarning(boolean showWarning) {
        mShowWarning = showWarning;
    }

    @Override
    public int getVolume() {
        // Returns the desired volume stored on this item, not a value read from the zone.
        return mDesiredVolume;
    }

    public void setVolume(int volumePercent) {
        mDesiredVolume = volumePercent;
    }

    @Override
    public boolean isMuted() {
        return mAudioZoneItem.isMuted();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; each boolean takes one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeParcelable(mAudioZoneItem, 0);
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
        dest.writeByte((byte) (mIsChecked ? 1 : 0));
        dest.writeByte((byte) (mShowVolumeOnClick ? 1 : 0));
        dest.writeByte((byte) (mShowWarning ? 1 : 0));
        dest.writeInt(mDesiredVolume);
    }


    protected AudioZoneAdapterItem(Parcel in) {
        mAudioZoneItem = in.readParcelable(AudioZoneItem.class.getClassLoader());
        mIsEnabled = in.readByte() != 0;
        mIsChecked = in.readByte() != 0;
        mShowVolumeOnClick = in.readByte() != 0;
        mShowWarning = in.readByte() != 0;
        mDesiredVolume = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild items from a parcel through the protected constructor.
     */
    public static final Creator<AudioZoneAdapterItem> CREATOR = new Creator<AudioZoneAdapterItem>() {
        @Override
        public AudioZoneAdapterItem createFromParcel(Parcel source) {
            return new AudioZoneAdapterItem(source);
        }

        @Override
        public AudioZoneAdapterItem[] newArray(int size) {
            return new AudioZoneAdapterItem[size];
        }
    };
}
