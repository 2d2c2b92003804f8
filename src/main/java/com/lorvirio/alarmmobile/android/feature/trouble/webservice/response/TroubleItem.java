/*
 * Holds one trouble entry read from a ti element: a description, a type, a condition type, beeper
 * and actionable flags, and a device id. equals and hashCode compare only the description, the
 * type, the condition type and the beeper flag.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

public class TroubleItem {
    private String mTroubleDescription;
    private int mTroubleType;
    private int mTroubleConditionType;
    private boolean mIsBeeperTroubleCondition;
    /**
     * Neither this field nor mIsActionable takes part in equals or hashCode, so two items that
     * differ only in device id or actionable flag compare equal and hash alike.
     */
    private int mDeviceId;
    private boolean mIsActionable;

    public int getTroubleConditionType() {
        return mTroubleConditionType;
    }

    /**
     * The setter is spelled setTroubleCondtionType, and TroubleItemParser calls it by that name.
     */
    public void setTroubleCondtionType(int troubleConditionType) {
        this.mTroubleConditionType = troubleConditionType;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    public boolean isActionable() {
        return mIsActionable;
    }

    public void setIsActionable(boolean isActionable) {
        this.mIsActionable = isActionable;
    }

    public boolean isBeeperTroubleCondition() {
        return mIsBeeperTroubleCondition;
    }

    public void setIsBeeperTroubleCondition(boolean mIsBeeperTroubleCondition) {
        this.mIsBeeperTroubleCondition = mIsBeeperTroubleCondition;
    }

    public String getTroubleDescription() {
        return mTroubleDescription;
    }

    public int getTroubleType() {
        return mTroubleType;
    }

    public void setTroubleDescription(String troubleDescription) {
        this.mTroubleDescription = troubleDescription;
    }

    public void setTroubleType(int troubleType) {
        this.mTroubleType = troubleType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TroubleItem that = (TroubleItem) o;

        return mTroubleType == that.mTroubleType
                && mTroubleConditionType == that.mTroubleConditionType
                && mIsBeeperTroubleCondition == that.mIsBeeperTroubleCondition
                && mTroubleDescription.equals(that.mTroubleDescription);
    }

    /**
     * Hashes the same four fields as equals, using the multiply-by-31 chain. For description "",
     * type 2, condition 3 and beeper true, the result goes 0, then 2, then 65, then 2016.
     */
    @Override
    public int hashCode() {
        int result = mTroubleDescription.hashCode();
        result = 31 * result + mTroubleType;
        result = 31 * result + mTroubleConditionType;
        result = 31 * result + (mIsBeeperTroubleCondition ? 1 : 0);
        return result;
    }
}
