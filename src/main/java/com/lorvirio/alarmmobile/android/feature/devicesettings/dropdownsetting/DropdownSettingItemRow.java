/*
 * Describes one choice in a dropdown: a key, display text, a description for when the row is
 * selected, and whether selecting it should open a dialog described by a nested
 * DropdownSettingDialogInfo. Equality and hashing cover all five fields. In Android parceling the
 * write and read sides list the fields in the same order: key, dialog flag, text, description,
 * then dialog info.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO that holds information for displaying and item in a dropdown.
 */
public class DropdownSettingItemRow implements Parcelable {

    /**
     * All fields stay null or false after the no-argument constructor until their setters run.
     */
    private String mKey;
    private boolean mShouldShowDialogWhenSelected;
    /**
     * Has no getter and is exposed only through toString.
     */
    private String mDropdownItemText;
    private String mDescriptionToShowWhenRowSelected;
    private DropdownSettingDialogInfo mDropdownSettingDialogInfo;

    public DropdownSettingItemRow() {
    }

    protected DropdownSettingItemRow(Parcel in) {
        mKey = in.readString();
        // The flag is stored as a single byte, and any nonzero byte reads back as true.
        mShouldShowDialogWhenSelected = in.readByte() != 0;
        mDropdownItemText = in.readString();
        mDescriptionToShowWhenRowSelected = in.readString();
        // The dialog info is nested as a parcelable and may be null; this class's loader is used
        // to resolve its class.
        mDropdownSettingDialogInfo = in.readParcelable(DropdownSettingItemRow.class.getClassLoader());
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(final String mKey) {
        this.mKey = mKey;
    }

    public boolean shouldShowDialogWhenSelected() {
        return mShouldShowDialogWhenSelected;
    }

    public void setShouldShowDialogWhenSelected(final boolean mShouldShowDialogWhenSelected) {
        this.mShouldShowDialogWhenSelected = mShouldShowDialogWhenSelected;
    }

    public void setDropdownItemText(final String mDropdownItemText) {
        this.mDropdownItemText = mDropdownItemText;
    }

    public String getDescriptionToShowWhenRowSelected() {
        return mDescriptionToShowWhenRowSelected;
    }

    public void setDescriptionToShowWhenRowSelected(final String mDescriptionToShowWhenRowSelected) {
        this.mDescriptionToShowWhenRowSelected = mDescriptionToShowWhenRowSelected;
    }

    public DropdownSettingDialogInfo getDropdownSettingDialogInfo() {
        return mDropdownSettingDialogInfo;
    }

    public void setDropdownSettingDialogInfo(final DropdownSettingDialogInfo mDropdownSettingDialogInfo) {
        this.mDropdownSettingDialogInfo = mDropdownSettingDialogInfo;
    }

    @Override
    public String toString() {
        // Returns the display text, or null if it was never set, so any view that renders items
        // with toString shows this text.
        return mDropdownItemText;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DropdownSettingItemRow that = (DropdownSettingItemRow) o;

        // Fields are checked one at a time and the first difference returns false; the dialog info
        // is compared last, through its own equals.
        if (mShouldShowDialogWhenSelected != that.mShouldShowDialogWhenSelected) {
            return false;
        }
        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) {
            return false;
        }
        if (mDropdownItemText != null ? !mDropdownItemText.equals(that.mDropdownItemText) : that.mDropdownItemText != null) {
            return false;
        }
        if (mDescriptionToShowWhenRowSelected != null ? !mDescriptionToShowWhenRowSelected.equals(that.mDescriptionToShowWhenRowSelected) : that.mDescriptionToShowWhenRowSelected != null) {
            return false;
        }
        if (mDropdownSettingDialogInfo != null) {
            return mDropdownSettingDialogInfo.equals(that.mDropdownSettingDialogInfo);
        } else {
            return that.mDropdownSettingDialogInfo == null;
        }
    }

    @Override
    public int hashCode() {
        int result;
        result = mKey != null ? mKey.hashCode() : 0;
        // Example: with every string and the dialog info null and the flag true, the result is 1 *
        // 31 * 31 * 31 = 29791; with the flag false it is 0.
        result = 31 * result + (mShouldShowDialogWhenSelected ? 1 : 0);
        result = 31 * result + (mDropdownItemText != null ? mDropdownItemText.hashCode() : 0);
        result = 31 * result + (mDescriptionToShowWhenRowSelected != null ? mDescriptionToShowWhenRowSelected.hashCode() : 0);
        result = 31 * result + (mDropdownSettingDialogInfo != null ? mDropdownSettingDialogInfo.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mKey);
        dest.writeByte((byte) (mShouldShowDialogWhenSelected ? 1 : 0));
        dest.writeString(mDropdownItemText);
        dest.writeString(mDescriptionToShowWhenRowSelected);
        // writeParcelable records a null marker when there is no dialog info, and readParcelable
        // turns that marker back into null.
        dest.writeParcelable(mDropdownSettingDialogInfo, flags);
    }

    public static final Creator<DropdownSettingItemRow> CREATOR = new Creator<DropdownSettingItemRow>() {
        @Override
        public DropdownSettingItemRow createFromParcel(final Parcel in) {
            return new DropdownSettingItemRow(in);
        }

        @Override
        public DropdownSettingItemRow[] newArray(final int size) {
            return new DropdownSettingItemRow[size];
        }
    };

}
