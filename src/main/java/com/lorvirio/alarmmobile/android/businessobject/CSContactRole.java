/*
 * Pairs an integer role id with its display text; two roles are equal only when both match.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSContactRole {

    private int mRoleId;
    private String mRoleValue;

    public CSContactRole()
    {
    }

    public CSContactRole(int key, String value)
    {
        this.mRoleId = key;
        this.mRoleValue = value;
    }

    public int getRoleId()
    {
        return mRoleId;
    }

    public String getRoleValue()
    {
        return mRoleValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSContactRole that = (CSContactRole) o;

        // The role value must be non-null here and in hashCode, and the no-argument constructor
        // leaves it null.
        return getRoleId() == that.getRoleId() && getRoleValue().equals(that.getRoleValue());

    }

    @Override
    public int hashCode() {
        int result = getRoleId();
        result = 31 * result + getRoleValue().hashCode();
        return result;
    }

    /**
     * Gives only the role value, so any string conversion of a role shows just that text.
     */
    @Override
    public String toString() {
        return this.getRoleValue();
    }
}
