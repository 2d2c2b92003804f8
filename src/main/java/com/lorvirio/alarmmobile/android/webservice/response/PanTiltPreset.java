/*
 * Holds a pan-tilt preset's display name, icon choice and enhanced flag, and parcels them for
 * Android. As a SingleChoiceItem it shows the name as its text, takes the icon from the icon enum
 * and returns the preset itself as its value.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.PanTiltPresetIconEnum;
import com.lorvirio.alarmmobile.android.util.SingleChoiceItem;

public class PanTiltPreset implements Parcelable, SingleChoiceItem {
    private String mDisplayName;

    private PanTiltPresetIconEnum mDisplayIcon;

    private boolean mIsEnhancedPreset;

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public PanTiltPresetIconEnum getDisplayIcon() {
        return mDisplayIcon;
    }

    public void setDisplayIcon(PanTiltPresetIconEnum displayIcon) {
        mDisplayIcon = displayIcon;
    }

    public boolean isEnhancedPreset() {
        return mIsEnhancedPreset;
    }

    public void setIsEnhancedPreset(boolean isEnhancedPreset) {
        mIsEnhancedPreset = isEnhancedPreset;
    }

    public PanTiltPreset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The icon enum is written by ordinal, with -1 for null; the Parcel constructor must read
     * name, icon and flag in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDisplayName);
        dest.writeInt(this.mDisplayIcon == null ? -1 : this.mDisplayIcon.ordinal());
        dest.writeByte(this.mIsEnhancedPreset ? (byte) 1 : (byte) 0);
    }

    protected PanTiltPreset(Parcel in) {
        this.mDisplayName = in.readString();
        int tmpMDisplayIcon = in.readInt();
        // Maps the ordinal back through values(), so writer and reader must share the same order
        // of enum constants.
        this.mDisplayIcon = tmpMDisplayIcon == -1 ? null : PanTiltPresetIconEnum.values()[tmpMDisplayIcon];
        this.mIsEnhancedPreset = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PanTiltPreset> CREATOR = new Parcelable.Creator<PanTiltPreset>() {
        @Override
        public PanTiltPreset createFromParcel(Parcel source) {
            return new PanTiltPreset(source);
        }

        @Override
        public PanTiltPreset[] newArray(int size) {
            return new PanTiltPreset[size];
        }
    };

    @Override
    public String getString() {
        return getDisplayName();
    }

    /**
     * Reads the resource from the icon enum, so the display icon must be set before this is
     * called.
     */
    @Override
    public int getIcon() {
        return getDisplayIcon().getIcon();
    }

    @Override
    public PanTiltPreset getValue() {
        return this;
    }
}
