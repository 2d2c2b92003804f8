/*
 * Pairs an integer phone number type id with its text and compares by both.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSPhoneNumberType {

    /**
     * These fields are package-private, so code in the same package can read them without the
     * getters.
     */
    int mPhoneNumberTypeId;
    String mPhoneNumberTypeValue;

    public CSPhoneNumberType()
    {
    }

    public CSPhoneNumberType(int key, String value)
    {
        this.mPhoneNumberTypeId = key;
        this.mPhoneNumberTypeValue = value;
    }

    public int getPhoneNumberTypeId()
    {
        return mPhoneNumberTypeId;
    }

    public String getPhoneNumberTypeValue()
    {
        return mPhoneNumberTypeValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSPhoneNumberType that = (CSPhoneNumberType) o;

        // The value must be non-null for equals and hashCode, and the no-argument constructor
        // leaves it null.
        return mPhoneNumberTypeId == that.mPhoneNumberTypeId && mPhoneNumberTypeValue.equals(that.mPhoneNumberTypeValue);

    }

    @Override
    public int hashCode() {
        int result = mPhoneNumberTypeId;
        result = 31 * result + mPhoneNumberTypeValue.hashCode();
        return result;
    }

    /**
     * Gives only the type text, without the id.
     */
    @Override
    public String toString() {
        return this.getPhoneNumberTypeValue();
    }
}
