/*
 * Holds one customer's entry: a numeric id, a unit description, a zone-info time zone name, a list
 * of permissions, a customer token and a distance unit code, each stored and returned unchanged.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class CustomerPermissionItem
{
    private int mCustomerId;
    private String mUnitDescription;
    /**
     * Kept as the raw string; nothing here parses or validates it as a time zone.
     */
    private String mZoneInfoTimeZone;
    /**
     * The getter and setter pass the list reference through, so edits made by a caller show in
     * this item; null until setPermissions runs.
     */
    private ArrayList<PermissionItem> mPermissions;
    private String mCustomerToken;
    /**
     * An int code whose meaning is not defined in this class; it stays 0 until set.
     */
    private int mDistanceUnit;

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public String getUnitDescription()
    {
        return mUnitDescription;
    }
    
    public String getZoneInfoTimeZone()
    {
        return mZoneInfoTimeZone;
    }

    public ArrayList<PermissionItem> getPermissions()
    {
        return mPermissions;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

    public void setUnitDescription(String unitDescription)
    {
        mUnitDescription = unitDescription;
    }

    public void setZoneInfoTimeZone(String zoneInfoTimeZone)
    {
        mZoneInfoTimeZone = zoneInfoTimeZone;
    }

    public void setPermissions(ArrayList<PermissionItem> permissions)
    {
        mPermissions = permissions;
    }

    public String getCustomerToken()
    {
        return this.mCustomerToken;
    }

    public void setCustomerToken(String customerToken)
    {
        this.mCustomerToken = customerToken;
    }

    public int getDistanceUnit()
    {
        return this.mDistanceUnit;
    }

    public void setDistanceUnit(int distanceUnit)
    {
        this.mDistanceUnit = distanceUnit;
    }
}
