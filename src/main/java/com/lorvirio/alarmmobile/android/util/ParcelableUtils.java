/*
 * Copies a Parcelable by round-tripping it through a pooled Parcel.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Helpers for Parcelable objects.
 */
public class ParcelableUtils
{
    /**
     * A deep copy made by writing the object to a parcel and reading it back at once, so the copy
     * holds whatever the object's own writeToParcel and CREATOR keep.
     */
    public static Parcelable immediateDeepCopy(Parcelable parcelable)
    {
        if (parcelable == null)
        {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try
        {
            // writeParcelable stores the class name ahead of the content; readParcelable needs it,
            // with this class loader, to find the CREATOR.
            parcel.writeParcelable(parcelable, 0);
            // Writing leaves the position at the end, so the read must rewind to 0.
            parcel.setDataPosition(0);
            return parcel.readParcelable(parcelable.getClass().getClassLoader());
        }
        finally
        {
            // Returns the parcel to the pool even when the read throws.
            parcel.recycle();
        }
    }
}
