/*
 * Bundles one customer session's id, token, unit description, time zone, distance unit and
 * permissions manager, all fixed at construction and read through getters. Instances display as,
 * and sort by, their unit description.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * Class containing information about
 * customer session.
 */
public class CustomerSessionInfo implements Comparable<CustomerSessionInfo>{
    private int mCustomerId;
    private String mCustomerToken;
    private String mUnitDescription;
    private String mTimeZone;
    private int mDistanceUnit;
    private PermissionsManager mPermissionManager;

    public CustomerSessionInfo(int pCustomerId, String pCustomerToken, String pUnitDescription, String pTimeZone, int pDistanceUnit, PermissionsManager pPermissionManager){
        mCustomerId = pCustomerId;
        mCustomerToken = pCustomerToken;
        mUnitDescription = pUnitDescription;
        mTimeZone = pTimeZone;
        mDistanceUnit = pDistanceUnit;
        mPermissionManager = pPermissionManager;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public String getCustomerToken() {
        return mCustomerToken;
    }

    public String getUnitDescription() {
        return mUnitDescription;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    public PermissionsManager getPermissionManager() {
        return mPermissionManager;
    }

    /**
     * Returns the unit description, so anything that renders this object as text shows the unit
     * description.
     */
    @Override
    public String toString() {
        return mUnitDescription;
    }

    /**
     * Orders by unit description ignoring case, e.g. "beach house" sorts before "Cabin". A null
     * description on either side throws NullPointerException.
     */
    @Override
    public int compareTo(CustomerSessionInfo another) {
        return mUnitDescription.compareToIgnoreCase(another.getUnitDescription());
    }
}
