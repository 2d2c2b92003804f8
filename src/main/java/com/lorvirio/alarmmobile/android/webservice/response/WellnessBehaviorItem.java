/*
 * Holds one behavior's text, sub type, statistics and daily values, and defines value equality
 * over all six fields; hashCode uses the same fields so equal items hash alike, which HashMap and
 * HashSet need.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * One wellness behavior, such as total sleep time: its name, description and sub type, the
 * average and standard deviation of its daily values, and the daily values themselves, oldest
 * first, a negative value marking a day without data.
 */
public class WellnessBehaviorItem
{
    private String mBehaviorName;
    private String mBehaviorDescription;
    private int mBehaviorSubType;
    private double mBehaviorAverage;
    private double mBehaviorStandardDeviation;
    /**
     * Kept by reference, so changing the list after the item is in a hash set changes its hash and
     * can hide it from lookups.
     */
    private ArrayList<Integer> mBehaviorValues;

    public String getBehaviorName()
    {
        return mBehaviorName;
    }

    public void setBehaviorName(String behaviorName)
    {
        mBehaviorName = behaviorName;
    }

    public String getBehaviorDescription()
    {
        return mBehaviorDescription;
    }

    public void setBehaviorDescription(String behaviorDescription)
    {
        mBehaviorDescription = behaviorDescription;
    }

    public int getBehaviorSubType()
    {
        return mBehaviorSubType;
    }

    public void setBehaviorSubType(int behaviorSubType)
    {
        mBehaviorSubType = behaviorSubType;
    }

    public double getBehaviorAverage()
    {
        return mBehaviorAverage;
    }

    public void setBehaviorAverage(double behaviorAverage)
    {
        mBehaviorAverage = behaviorAverage;
    }

    public double getBehaviorStandardDeviation()
    {
        return mBehaviorStandardDeviation;
    }

    public void setBehaviorStandardDeviation(double behaviorStandardDeviation)
    {
        mBehaviorStandardDeviation = behaviorStandardDeviation;
    }

    public ArrayList<Integer> getBehaviorValues()
    {
        return mBehaviorValues;
    }

    public void setBehaviorValues(ArrayList<Integer> behaviorValues)
    {
        mBehaviorValues = behaviorValues;
    }

    /**
     * Equal when every field is equal, so a reply that repeats the last one is seen as unchanged.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass rather than instanceof: an instance of a subclass never equals a plain item,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        WellnessBehaviorItem that = (WellnessBehaviorItem) o;

        if (mBehaviorSubType != that.mBehaviorSubType) return false;
        // Double.compare, not ==, so NaN equals NaN and 0.0 differs from -0.0; both agree with
        // hashCode's use of doubleToLongBits.
        if (Double.compare(that.mBehaviorAverage, mBehaviorAverage) != 0) return false;
        if (Double.compare(that.mBehaviorStandardDeviation, mBehaviorStandardDeviation) != 0) return false;
        // A null name equals only another null name; the description below follows the same rule.
        if (mBehaviorName != null ? !mBehaviorName.equals(that.mBehaviorName) : that.mBehaviorName != null) return false;
        if (mBehaviorDescription != null ? !mBehaviorDescription.equals(that.mBehaviorDescription) : that.mBehaviorDescription != null) return false;
        // ArrayList.equals compares sizes and Integer elements in order, so the same values
        // shifted by a day are unequal.
        return mBehaviorValues != null ? mBehaviorValues.equals(that.mBehaviorValues) : that.mBehaviorValues == null;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        // A null field adds 0. Example: a null name, a null description and sub type 2 give 31 *
        // (31 * 0 + 0) + 2 = 2 after three steps.
        result = mBehaviorName != null ? mBehaviorName.hashCode() : 0;
        result = 31 * result + (mBehaviorDescription != null ? mBehaviorDescription.hashCode() : 0);
        result = 31 * result + mBehaviorSubType;
        temp = Double.doubleToLongBits(mBehaviorAverage);
        // Folds the 64 bits into 32: 0.0 has bits 0 and adds 0, while -0.0 has only the top bit
        // set and adds 0x80000000, matching equals treating them as different.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mBehaviorStandardDeviation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mBehaviorValues != null ? mBehaviorValues.hashCode() : 0);
        return result;
    }
}
