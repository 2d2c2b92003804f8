/*
 * Holds the title, description and button text for a dialog tied to a dropdown item, with value
 * equality and Android parceling. The three strings travel through a parcel as a fixed sequence,
 * so the parcel constructor and writeToParcel must keep the same field order.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds info for a dialog
 */
public class DropdownSettingDialogInfo implements Parcelable {
    /**
     * All three fields start as null under the no-argument constructor; equals and hashCode
     * treat null values as ordinary values.
     */
    private String mTitle;
    private String mDescription;
    private String mButtonText;

    public DropdownSettingDialogInfo() {}

    /**
     * Reads title, description, then button text, matching writeToParcel; a null string written
     * there comes back as null.
     */
    protected DropdownSettingDialogInfo(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
        mButtonText = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String mDescription) {
        this.mDescription = mDescription;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(final String mButtonText) {
        this.mButtonText = mButtonText;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DropdownSettingDialogInfo that = (DropdownSettingDialogInfo) o;

        // A null title, description or button text is equal only to a null field on the other
        // object.
        return (mTitle != null ? mTitle.equals(that.mTitle) : that.mTitle == null) &&
               (mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null) &&
               (mButtonText != null ? mButtonText.equals(that.mButtonText) : that.mButtonText == null);
    }

    @Override
    public int hashCode() {
        // A null field contributes zero to the hash.
        int result = mTitle != null ? mTitle.hashCode() : 0;
        // For example, all fields null give 0, only the button text "a" (hash 97) gives 97, and
        // only the title "a" gives 97 * 31 * 31 = 93217.
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mButtonText != null ? mButtonText.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order defines the parcel layout; reordering it without changing the constructor
        // would swap values on the way back.
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mButtonText);
    }

    /**
     * Used by Android to rebuild instances, including when one is nested inside a
     * DropdownSettingItemRow parcel.
     */
    public static final Creator<DropdownSettingDialogInfo> CREATOR = new Creator<DropdownSettingDialogInfo>() {
        @Override
        public DropdownSettingDialogInfo createFromParcel(final Parcel in) {
            return new DropdownSettingDialogInfo(in);
        }

        @Override
        public DropdownSettingDialogInfo[] newArray(final int size) {
            return new DropdownSettingDialogInfo[size];
        }
    };

}
