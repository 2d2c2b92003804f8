/*
 * A string key and value that can be compared, hashed and passed through an Android Parcel. Both
 * fields are package-private and are only filled by the Parcel constructor, so the public
 * no-argument constructor leaves them null until code in this package sets them.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValuePair implements Parcelable{
	String mKey;
	String mValue;

	public KeyValuePair() {}

	public boolean equals(Object pO) {
		if (this == pO) {
		   return true;
		}

		if (pO == null || getClass() != pO.getClass()) {
			return false;
		}

		KeyValuePair that = (KeyValuePair) pO;

		// The key is used without a null check, unlike the value, so equals and hashCode throw
		// NullPointerException when this pair's key is null.
		if (!mKey.equals(that.mKey)) {
			return false;
		}

		return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
	}

	public int hashCode() {
		int result = mKey.hashCode();
		result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
		return result;
	}

	@Override
    public int describeContents() {
        return 0;
    }

	@Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }

    public static final Parcelable.Creator<KeyValuePair> CREATOR
    = new Parcelable.Creator<KeyValuePair>() {
        public KeyValuePair createFromParcel(Parcel in) {
            return new KeyValuePair(in);
        }

        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };

    protected KeyValuePair(Parcel in) {
		mKey = in.readString();
    	mValue = in.readString();
    }
}
