/*
 * Holds an arming state together with a set of arming options, compares by value, and can pass
 * through a Parcel or Java serialization. The state is set from its integer code through
 * ArmingStateEnum.fromInt, so an unrecognized code becomes UNKNOWN. In a Parcel the state code
 * comes first, followed by the option set as an int array built by ArmingUtils. The matching
 * ArmingUtils call rebuilds the set on the reading side.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("NullableProblems")
public class ArmingStateWithValidArmingOptions implements Parcelable, Serializable
{
    private ArmingStateEnum mArmingState;

    private Set<ArmingOptionEnum> mArmingOptions;

    public ArmingStateWithValidArmingOptions()
    {
        mArmingOptions = new HashSet<>();
    }

    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    public Set<ArmingOptionEnum> getArmingOptions() {
        return mArmingOptions;
    }

    public void setArmingState(int armingState)
    {
        mArmingState = ArmingStateEnum.fromInt(armingState);
    }

    public void setArmingOptions(Set<ArmingOptionEnum> armingOptions)
    {
        // Keeps the caller's set itself, so later changes to that set affect equals and hashCode.
        mArmingOptions = armingOptions;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArmingStateWithValidArmingOptions that = (ArmingStateWithValidArmingOptions) o;

        return getArmingState() == that.getArmingState() && getArmingOptions().equals(that.getArmingOptions());
    }

    @Override
    public int hashCode() {
        // Mixes the state and the options with the usual 31 multiplier, so objects that are equal
        // under equals also hash alike.
        int result = mArmingState.hashCode();
        result = 31 * result + mArmingOptions.hashCode();
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mArmingState.getValue());

        // Must follow the state code. The Parcel constructor reads the int first and then this
        // array.
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(mArmingOptions));
    }

    protected ArmingStateWithValidArmingOptions(Parcel in)
    {
        mArmingState = ArmingStateEnum.fromInt(in.readInt());

        // Relies on the deserializer being the inverse of serializeArmingOptionsToIntArray; if
        // either one changes, the other must change with it.
        mArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
    }

    public static final Creator<ArmingStateWithValidArmingOptions> CREATOR = new Creator<ArmingStateWithValidArmingOptions>() {
        @Override
        public ArmingStateWithValidArmingOptions createFromParcel(Parcel source) {
            return new ArmingStateWithValidArmingOptions(source);
        }

        @Override
        public ArmingStateWithValidArmingOptions[] newArray(int size) {
            return new ArmingStateWithValidArmingOptions[size];
        }
    };
}
