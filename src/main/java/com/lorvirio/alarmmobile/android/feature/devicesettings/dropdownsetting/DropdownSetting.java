/*
 * Extends the base setting data with an ordered list of dropdown item rows, and keeps equality,
 * hashing and Android parceling in step with that list. In each of these the BaseSetting fields
 * are handled first and the list second. A parcel must be read back in the order it was written:
 * base fields, then the list.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;

import java.util.ArrayList;

/**
 * POJO that contains all of the information for one Setting.
 */
public class DropdownSetting extends BaseSetting implements Parcelable {

    /**
     * Starts empty under the public constructor and becomes null only if the setter is given null.
     */
    private ArrayList<DropdownSettingItemRow> mDropdownSettingItemRows;

    public DropdownSetting() {
        mDropdownSettingItemRows = new ArrayList<>();
    }

    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems() {
        return mDropdownSettingItemRows;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up in this setting.
     */
    public void setDropdownSettingItems(final ArrayList<DropdownSettingItemRow> mKeyValuePairs) {
        this.mDropdownSettingItemRows = mKeyValuePairs;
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

        if (!super.equals(o)) {
            return false;
        }

        DropdownSetting that = (DropdownSetting) o;

        // ArrayList equality compares rows in order using DropdownSettingItemRow.equals, so the
        // same rows in a different order make two settings unequal.
        if (mDropdownSettingItemRows != null) {
            return mDropdownSettingItemRows.equals(that.mDropdownSettingItemRows);
        } else if (that.mDropdownSettingItemRows != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mDropdownSettingItemRows != null ? mDropdownSettingItemRows.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(getDropdownSettingItems());
    }

    protected DropdownSetting(Parcel in) {
        super(in);
        ArrayList<DropdownSettingItemRow> dropdownSettingItemRows = new ArrayList<>();
        // The row class's loader is passed so the row objects in the list can be rebuilt from the
        // parcel.
        in.readList(dropdownSettingItemRows, DropdownSettingItemRow.class.getClassLoader());
        this.setDropdownSettingItems(dropdownSettingItemRows);
    }

    public static final Creator<DropdownSetting> CREATOR = new Creator<DropdownSetting>() {
        @Override
        public DropdownSetting createFromParcel(final Parcel in) {
            return new DropdownSetting(in);
        }

        @Override
        public DropdownSetting[] newArray(final int size) {
            return new DropdownSetting[size];
        }
    };
}
