/*
 * Parcelable description of one field of a digital locker item: id, type, length and value bounds,
 * a dependency on another field, selection flags, a name and a value. Value equality spans all
 * eleven fields. The Parcel form writes them in a fixed order that the private constructor reads
 * back, and CREATOR uses that constructor to rebuild instances. Only id, type, name and value have
 * setters here; the other fields keep the Java defaults of zero and false unless they are filled
 * from a parcel.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DigitalLockerFieldItem implements Parcelable {
    private int mFieldId;
    private int mFieldType;
    private int mMinLength;
    private int mMaxLength;
    private int mMinValue;
    private int mMaxValue;
    private int mDependsOnField;
    private boolean mIsSelect;
    private boolean mIsMultiSelect;
    private String mFieldName;
    private String mValue;

    public int getFieldId() {
        return mFieldId;
    }

    public void setFieldId(int mFieldId) {
        this.mFieldId = mFieldId;
    }

    public void setFieldType(int mFieldType) {
        this.mFieldType = mFieldType;
    }

    public void setFieldName(String mFieldName) {
        this.mFieldName = mFieldName;
    }

    public String getValue() {
        // Null becomes an empty string for callers, but equals and hashCode use the raw field, so
        // an item with a null value differs from one holding an empty string.
        return mValue == null ? "" : mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {

            final DigitalLockerFieldItem that = (DigitalLockerFieldItem) o;

            // True only when no field differs; the string fields match when both are null or when
            // they are equal by String.equals.
            result = !(mFieldId != that.mFieldId ||
                    mFieldType != that.mFieldType ||
                    mMinLength != that.mMinLength ||
                    mMaxLength != that.mMaxLength ||
                    mMinValue != that.mMinValue  ||
                    mMaxValue != that.mMaxValue ||
                    mDependsOnField != that.mDependsOnField ||
                    mIsSelect != that.mIsSelect ||
                    mIsMultiSelect != that.mIsMultiSelect ||
                    (mFieldName != null ? !mFieldName.equals(that.mFieldName) : that.mFieldName != null) ||
                    (mValue != null ? !mValue.equals(that.mValue) : that.mValue != null));
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals using the multiplier 31, with booleans as 1
        // or 0 and null strings as 0, so equal items hash alike; any field added to equals must be
        // added here too.
        int result = mFieldId;
        result = 31 * result + mFieldType;
        result = 31 * result + mMinLength;
        result = 31 * result + mMaxLength;
        result = 31 * result + mMinValue;
        result = 31 * result + mMaxValue;
        result = 31 * result + mDependsOnField;
        result = 31 * result + (mIsSelect ? 1 : 0);
        result = 31 * result + (mIsMultiSelect ? 1 : 0);
        result = 31 * result + (mFieldName != null ? mFieldName.hashCode() : 0);
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed sequence that the Parcel constructor must read in exactly
        // the same order and types; reordering either side shifts every later value.
        dest.writeInt(this.mFieldId);
        dest.writeInt(this.mFieldType);
        dest.writeInt(this.mMinLength);
        dest.writeInt(this.mMaxLength);
        dest.writeInt(this.mMinValue);
        dest.writeInt(this.mMaxValue);
        dest.writeInt(this.mDependsOnField);
        // Booleans travel as single bytes, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.mIsSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsMultiSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFieldName);
        dest.writeString(this.mValue);
    }

    public DigitalLockerFieldItem() {
    }

    /**
     * Private, so instances come from a parcel only through CREATOR.
     */
    private DigitalLockerFieldItem(Parcel in) {
        this.mFieldId = in.readInt();
        this.mFieldType = in.readInt();
        this.mMinLength = in.readInt();
        this.mMaxLength = in.readInt();
        this.mMinValue = in.readInt();
        this.mMaxValue = in.readInt();
        this.mDependsOnField = in.readInt();
        this.mIsSelect = in.readByte() != 0;
        this.mIsMultiSelect = in.readByte() != 0;
        this.mFieldName = in.readString();
        this.mValue = in.readString();
    }

    /**
     * Required by Parcelable: it turns a parcel into an item and supplies typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<DigitalLockerFieldItem> CREATOR = new Parcelable.Creator<DigitalLockerFieldItem>() {
        public DigitalLockerFieldItem createFromParcel(Parcel source) {
            return new DigitalLockerFieldItem(source);
        }

        public DigitalLockerFieldItem[] newArray(int size) {
            return new DigitalLockerFieldItem[size];
        }
    };
}
