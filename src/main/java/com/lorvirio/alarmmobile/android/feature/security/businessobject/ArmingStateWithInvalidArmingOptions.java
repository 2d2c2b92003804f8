/*
 * Pairs an arming state with a set of InvalidArmingOption entries, each of which is itself a set
 * of options. The pair compares by value and can pass through a Parcel or Java serialization. The
 * state is kept as an enum but set from its integer code. A Parcel gets the state code first and
 * then a typed array of the entries, and the Parcel constructor reads them back in that same order
 * into a new HashSet.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ArmingStateWithInvalidArmingOptions implements Parcelable, Serializable {

    private ArmingStateEnum             mArmingState;
    /**
     * A set of option sets. Entries with the same options collapse into one, because
     * InvalidArmingOption compares by its content.
     */
    private Set<InvalidArmingOption>    mInvalidOptions;

    public ArmingStateWithInvalidArmingOptions()
    {
        mInvalidOptions = new HashSet<>();
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<InvalidArmingOption> getInvalidOptions() {
        return mInvalidOptions;
    }

    public void setArmingState(int armingState)
    {
        mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public void setInvalidOptions(Set<InvalidArmingOption> invalidOptions)
    {
        // Stores the caller's set itself, so later changes to that set show through
        // getInvalidOptions and affect equals and hashCode.
        this.mInvalidOptions = invalidOptions;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArmingStateWithInvalidArmingOptions that = (ArmingStateWithInvalidArmingOptions) o;

        // Comparing the states with == is enough because each state is a single enum constant.
        return getArmingState() == that.getArmingState() && getInvalidOptions().equals(that.getInvalidOptions());
    }

    @Override
    public int hashCode() {
        int result = mArmingState.hashCode();
        result = 31 * result + mInvalidOptions.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mArmingState.getValue());
        // The set's iteration order is not kept. Because the reader rebuilds a set, equality still
        // holds after the round trip.
        dest.writeTypedArray(mInvalidOptions.toArray(new InvalidArmingOption[mInvalidOptions.size()]), 0);
    }

    protected ArmingStateWithInvalidArmingOptions(Parcel in) {
        mArmingState = ArmingStateEnum.fromInt(in.readInt());

        mInvalidOptions = new HashSet<>();

        // Each element is rebuilt through InvalidArmingOption.CREATOR, the reverse of the
        // per-element writing done by writeTypedArray.
        for (InvalidArmingOption item : in.createTypedArray(InvalidArmingOption.CREATOR))
        {
            mInvalidOptions.add(item);
        }
    }

    public static final Creator<ArmingStateWithInvalidArmingOptions> CREATOR = new Creator<ArmingStateWithInvalidArmingOptions>() {
        @Override
        public ArmingStateWithInvalidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithInvalidArmingOptions(source);
        }

        @Override
        public ArmingStateWithInvalidArmingOptions[] newArray(int size) {
            return new ArmingStateWithInvalidArmingOptions[size];
        }
    };
}
