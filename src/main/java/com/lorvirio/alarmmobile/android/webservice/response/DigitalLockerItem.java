/*
 * Parcelable digital locker entry with a name, two ids, a type name and a list of its fields.
 * setFieldsList stores the list and also builds an index from each field's id to the field, which
 * getFieldsMap exposes for lookups by id. Equality and hashing use the name, type name, type id
 * and field list, and the parcel carries those same four values, restoring the list through the
 * field item's CREATOR.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class DigitalLockerItem implements Parcelable {

    private String mItemName;
    private int mItemId;
    private String mItemTypeName;
    private int mItemTypeId;
    private List<DigitalLockerFieldItem> mFieldsList;
    /**
     * Id-keyed index of mFieldsList, rebuilt only by setFieldsList and not restored from a parcel,
     * so after unparceling it stays null until setFieldsList runs.
     */
    private SparseArray<DigitalLockerFieldItem> mFieldsMap;

    public void setFieldsList(List<DigitalLockerFieldItem> mFieldsList) {
        this.mFieldsList = mFieldsList;
        mFieldsMap = new SparseArray<>();
        // A null list throws here. SparseArray.append is fastest when ids arrive in ascending
        // order; a repeated id replaces the earlier entry, so the map keeps the last field with
        // that id while the list keeps both.
        for (int i = 0; i < mFieldsList.size(); i++) {
            mFieldsMap.append(mFieldsList.get(i).getFieldId(), mFieldsList.get(i));
        }
    }


    public void setItemTypeName(String mItemTypeName) {
        this.mItemTypeName = mItemTypeName;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {

            final DigitalLockerItem that = (DigitalLockerItem) o;

            // Compares type id, name, type name and the field list; the list comparison calls
            // DigitalLockerFieldItem.equals element by element, in order.
            result = !(mItemTypeId != that.mItemTypeId ||
                    (mItemName != null ? !mItemName.equals(that.mItemName) : that.mItemName != null) ||
                    (mItemTypeName != null ? !mItemTypeName.equals(that.mItemTypeName) : that.mItemTypeName != null) ||
                    (mFieldsList != null ? !mFieldsList.equals(that.mFieldsList) : that.mFieldsList != null));
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = mItemName != null ? mItemName.hashCode() : 0;
        result = 31 * result + (mItemTypeName != null ? mItemTypeName.hashCode() : 0);
        result = 31 * result + mItemTypeId;
        result = 31 * result + (mFieldsList != null ? mFieldsList.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mItemName);
        dest.writeString(this.mItemTypeName);
        dest.writeInt(this.mItemTypeId);
        // writeTypedList writes a count and then each field through its own writeToParcel; the
        // constructor must read name, type name, type id and list in this same order.
        dest.writeTypedList(this.mFieldsList);
    }

    public DigitalLockerItem() {
    }

    private DigitalLockerItem(Parcel in) {
        this.mItemName = in.readString();
        this.mItemTypeName = in.readString();
        this.mItemTypeId = in.readInt();
        // readTypedList fills a list supplied by the caller, so a fresh ArrayList is created
        // first.
        this.mFieldsList = new ArrayList<>();
        in.readTypedList(this.mFieldsList, DigitalLockerFieldItem.CREATOR);
    }

    public SparseArray<DigitalLockerFieldItem> getFieldsMap() {
        return mFieldsMap;
    }

    public static final Parcelable.Creator<DigitalLockerItem> CREATOR = new Parcelable.Creator<DigitalLockerItem>() {
        public DigitalLockerItem createFromParcel(Parcel source) {
            return new DigitalLockerItem(source);
        }

        public DigitalLockerItem[] newArray(int size) {
            return new DigitalLockerItem[size];
        }
    };

    public void setItemId(int mItemId) {
        this.mItemId = mItemId;
    }
}
