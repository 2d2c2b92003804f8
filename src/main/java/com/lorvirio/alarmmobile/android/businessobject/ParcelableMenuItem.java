/*
 * Carries one menu action (five ints and an image flag) through a Parcel between Android
 * components. writeToParcel writes the fields. CREATOR rebuilds them through the Parcel
 * constructor, which reads them back in the same order. equals and hashCode both cover all six
 * fields, so items with identical values act as the same map key or set member.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable menu action.
 */
public class ParcelableMenuItem implements Parcelable
{
    private int mId;
    private int mName;
    private int mContentDescription;
    private int mGlyph;
    private int mShowAsAction;
    private boolean mUseImage;

    public int getId() {
        return mId;
    }

    public int getName() {
        return mName;
    }

    public int getContentDescription() {
        return mContentDescription;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public int getShowAsAction() {
        return mShowAsAction;
    }

    public boolean useImage() {
        return mUseImage;
    }

    public ParcelableMenuItem(int id, int name, int contentDescription, int glyph, int showAsAction, boolean useImage) {
        mId = id;
        mName = name;
        mContentDescription = contentDescription;
        mGlyph = glyph;
        mShowAsAction = showAsAction;
        mUseImage = useImage;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five ints, then one byte. Reordering either
     * side shifts every later field. Any nonzero byte becomes true.
     */
    protected ParcelableMenuItem(Parcel in) {
        mId = in.readInt();
        mName = in.readInt();
        mContentDescription = in.readInt();
        mGlyph = in.readInt();
        mShowAsAction = in.readInt();
        mUseImage = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<ParcelableMenuItem> CREATOR = new Creator<ParcelableMenuItem>() {
        @Override
        public ParcelableMenuItem createFromParcel(Parcel in) {
            return new ParcelableMenuItem(in);
        }

        @Override
        public ParcelableMenuItem[] newArray(int size) {
            return new ParcelableMenuItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParcelableMenuItem that = (ParcelableMenuItem) o;

        // The last term is true when both image flags are equal, so all six fields must match.
        return mId == that.mId && mName == that.mName && mContentDescription == that.mContentDescription
            && mGlyph == that.mGlyph && mShowAsAction == that.mShowAsAction && !(mUseImage != that.mUseImage);

    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, wrapping on overflow. For
        // example, id 1, other ints 0 and the image flag true give 1, 31, 961, 29791, 923521, then
        // 28629152.
        int result = mId;
        result = 31 * result + mName;
        result = 31 * result + mContentDescription;
        result = 31 * result + mGlyph;
        result = 31 * result + mShowAsAction;
        result = 31 * result + (mUseImage ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mName);
        dest.writeInt(mContentDescription);
        dest.writeInt(mGlyph);
        dest.writeInt(mShowAsAction);
        dest.writeByte((byte) (mUseImage ? 1 : 0));
    }
}
