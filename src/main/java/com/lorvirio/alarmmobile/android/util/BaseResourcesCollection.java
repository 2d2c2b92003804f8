/*
 * Holds display resource tuples keyed by int in a SparseArray, and lookups fall back to a default
 * key. It can be written to a Parcel and rebuilt from one. Subclasses fill it through putResTuple
 * and may change the default key.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class BaseResourcesCollection implements Parcelable {

    protected final SparseArray<ResTuple> mResources;

    public BaseResourcesCollection(int numResTupleEntries) {
        mResources = new SparseArray<>(numResTupleEntries);
    }

    public ResTuple getResTuple(int key) {
        // Returns null if neither the key nor the default key is present.
        return mResources.get(key, mResources.get(getDefaultResTupleKey()));
    }

    protected int getDefaultResTupleKey() {
        return 0;
    }

    protected void putResTuple(int key, ResTuple resTuple) {
        mResources.put(key, resTuple);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(mResources);
    }

    protected BaseResourcesCollection(Parcel in) {
        this.mResources = in.readSparseArray(ResTuple.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseResourcesCollection> CREATOR = new Parcelable.Creator<BaseResourcesCollection>() {
        @Override
        public BaseResourcesCollection createFromParcel(Parcel source) {
            // Always builds a plain BaseResourcesCollection, so a rebuilt object uses default key
            // 0.
            return new BaseResourcesCollection(source);
        }

        @Override
        public BaseResourcesCollection[] newArray(int size) {
            return new BaseResourcesCollection[size];
        }
    };
}
