package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Contains properties related to the item's arming state.
 *
 */
public class ArmingStateItem extends UberPollItem implements Parcelable, MultiStateItem {

    /**
     * Android uses this creator to rebuild items from a Parcel. It must stay public static and be
     * named CREATOR.
     */
    public static final Creator<ArmingStateItem> CREATOR = new Creator<ArmingStateItem>() {
        public ArmingStateItem createFromParcel(Parcel source) {
            return new ArmingStateItem(source);
        }

        public ArmingStateItem[] newArray(int size) {
            return new ArmingStateItem[size];
        }
    };
    private int mDeviceId;
    private String mPartitionName;
    private ArmingStateEnum mArmingState;
    private List<ArmingStateWithValidArmingOptions> mArmingStatesWithValidOptions;
    private List<ArmingStateWithInvalidArmingOptions> mArmingStatesWithInvalidOptions;

    /**
     * Gets the device id.
     *
     * @return the mDeviceId
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * Sets the device id.
     *
     * @param mDeviceId the mDeviceId to set
     */
    public void setDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    /**
     * Gets the arming states with valid options.
     *
     * @return the mArmingStatesWithValidOptions
     */
    public List<ArmingStateWithValidArmingOptions> getArmingStatesWithValidOptions() {
        return mArmingStatesWithValidOptions;
    }

    /**
     * Sets the arming states with valid options.
     *
     * @param mArmingStatesWithValidOptions the mArmingStatesWithValidOptions to set
     */
    public void setArmingStatesWithValidOptions(List<ArmingStateWithValidArmingOptions> mArmingStatesWithValidOptions) {
        this.mArmingStatesWithValidOptions = mArmingStatesWithValidOptions;
    }

    /**
     * Gets the arming states with invalid options.
     *
     * @return the mArmingStatesWithInvalidOptions
     */
    public List<ArmingStateWithInvalidArmingOptions> getArmingStatesWithInvalidOptions() {
        return mArmingStatesWithInvalidOptions;
    }

    /**
     * Sets the arming states with invalid options.
     *
     * @param mArmingStatesWithInvalidOptions the mArmingStatesWithInvalidOptions to set
     */
    public void setArmingStatesWithInvalidOptions(List<ArmingStateWithInvalidArmingOptions> mArmingStatesWithInvalidOptions) {
        this.mArmingStatesWithInvalidOptions = mArmingStatesWithInvalidOptions;
    }

    /**
     * Gets the name of the partition.
     *
     * @return the name of the partition
     */
    public String getPartitionName() {
        return mPartitionName;
    }

    /**
     * Gets the arming state.
     *
     * @return the arming state
     */
    public ArmingStateEnum getArmingState() {
        return mArmingState;
    }

    /**
     * Sets the partition name to the specified string value.
     *
     * @param partitionName The partition's display name.
     */
    public void setPartitionName(String partitionName) {
        mPartitionName = partitionName;
    }

    /**
     * Sets the arming state.
     *
     * @param armingState the new arming state
     */
    public void setArmingState(ArmingStateEnum armingState) {
        mArmingState = armingState;
    }

    /**
     * Gets the arming state with valid options.
     *
     * @param armingState the arming state
     * @return the arming state with valid options
     */
    public ArmingStateWithValidArmingOptions getArmingStateWithValidOptions(ArmingStateEnum armingState) {
        ArmingStateWithValidArmingOptions result = null;

        // Returns the first entry whose state matches, or null when none does. The valid-options
        // list must already be set, or the loop throws a NullPointerException.
        for (ArmingStateWithValidArmingOptions curr : mArmingStatesWithValidOptions) {
            if (armingState == curr.getArmingState()) {
                result = curr;
                break;
            }
        }

        return result;
    }

    /**
     * Gets the arming state with invalid options.
     *
     * @param armingState the arming state
     * @return the arming state with invalid options
     */
    public ArmingStateWithInvalidArmingOptions getArmingStateWithInvalidOptions(ArmingStateEnum armingState) {
        ArmingStateWithInvalidArmingOptions result = null;

        // Same as above for the invalid-options list: first match or null, and the list must be
        // set first.
        for (ArmingStateWithInvalidArmingOptions curr : mArmingStatesWithInvalidOptions) {
            if (armingState == curr.getArmingState()) {
                result = curr;
                break;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ArmingStateItem that = (ArmingStateItem) o;

        // Equality uses the id from the parent class plus every field here. The partition name and
        // both option lists must be non-null, because equals is called on them directly.
        return getDeviceId() == that.getDeviceId() &&
                getId() == that.getId() &&
                mArmingState == that.mArmingState &&
                mPartitionName.equals(that.mPartitionName) &&
                mArmingStatesWithValidOptions.equals(that.mArmingStatesWithValidOptions) &&
                mArmingStatesWithInvalidOptions.equals(that.mArmingStatesWithInvalidOptions);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items get equal hashes. 31 is the usual
        // multiplier for mixing the fields.
        int result = getDeviceId();
        result = 31 * result + getId();
        result = 31 * result + mPartitionName.hashCode();
        result = 31 * result + mArmingState.hashCode();
        result = 31 * result + mArmingStatesWithValidOptions.hashCode();
        result = 31 * result + mArmingStatesWithInvalidOptions.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly: id,
        // customer id, device id, name, state, valid list, invalid list.
        dest.writeInt(getId());
        dest.writeInt(getCustomerId());
        dest.writeInt(this.mDeviceId);
        dest.writeString(this.mPartitionName);
        // The state is written as its int value and rebuilt with ArmingStateEnum.fromInt, so those
        // two must stay in step.
        dest.writeInt(this.mArmingState.getValue());
        dest.writeTypedList(mArmingStatesWithValidOptions);
        dest.writeTypedList(mArmingStatesWithInvalidOptions);
    }

    public ArmingStateItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected ArmingStateItem(Parcel in) {
        setId(in.readInt());
        setCustomerId(in.readInt());
        this.mDeviceId = in.readInt();
        this.mPartitionName = in.readString();
        this.mArmingState = ArmingStateEnum.fromInt(in.readInt());
        this.mArmingStatesWithValidOptions = in.createTypedArrayList(ArmingStateWithValidArmingOptions.CREATOR);
        this.mArmingStatesWithInvalidOptions = in.createTypedArrayList(ArmingStateWithInvalidArmingOptions.CREATOR);
    }

    @Override
    public String getItemName() {
        return getPartitionName();
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        // The item status is the arming state's int value, so getArmingState must not return null
        // here.
        return getArmingState().getValue();
    }

    @Override
    public boolean supportsRemoteControl() {
        return true;
    }

    @Override
    public boolean isInMalfunction() {
        return false;
    }

    /**
     * Returns the union of the valid options of every state except desiredState. desiredState is
     * compared with the enum's int value. States with a null option set are skipped. Example:
     * states 1{a} and 2{b,c} with desiredState 1 give {b,c}.
     */
    public Set<ArmingOptionEnum> getValidArmingOptionsForAllOtherStates(int desiredState) {

        Set<ArmingOptionEnum> validArmingOptions = new HashSet<>();

        for (ArmingStateWithValidArmingOptions aswvao : this.getArmingStatesWithValidOptions()) {
            if (aswvao.getArmingState().getValue() != desiredState) {
                if (aswvao.getArmingOptions() != null) {
                    validArmingOptions.addAll(aswvao.getArmingOptions());
                }
            }
        }

        return validArmingOptions;
    }
}
