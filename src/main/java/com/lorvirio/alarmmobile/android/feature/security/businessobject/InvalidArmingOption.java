/*
 * Wraps one set of arming options as a value. Equality and hashing come straight from the set, so
 * two instances holding the same options are equal whatever order the options were added in. A
 * Parcel carries the set as one int array, built and parsed by ArmingUtils.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class InvalidArmingOption implements Parcelable, Serializable {

    private Set<ArmingOptionEnum>   mInvalidOption;

    public InvalidArmingOption()
    {
        mInvalidOption = new HashSet<>();
    }

    public Set<ArmingOptionEnum> getInvalidOption() {
        return mInvalidOption;
    }

    public void setInvalidOption(Set<ArmingOptionEnum> invalidOption) {
        this.mInvalidOption = invalidOption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvalidArmingOption that = (InvalidArmingOption) o;

        return getInvalidOption().equals(that.getInvalidOption());
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only this set. This is why such entries collapse when
        // held in a HashSet.
        return mInvalidOption.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the int array. The Parcel constructor reads exactly this one array, so the
        // two sides must change together.
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(mInvalidOption));
    }

    protected InvalidArmingOption(Parcel in) {

        mInvalidOption = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
    }

    public static final Creator<InvalidArmingOption> CREATOR = new Creator<InvalidArmingOption>() {
        @Override
        public InvalidArmingOption createFromParcel(Parcel source) {
            return new InvalidArmingOption(source);
        }

        @Override
        public InvalidArmingOption[] newArray(int size) {
            return new InvalidArmingOption[size];
        }
    };
}
