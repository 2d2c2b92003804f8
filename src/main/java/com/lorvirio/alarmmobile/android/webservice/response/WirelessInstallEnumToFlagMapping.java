/*
 * Pairs an int enum value with a flag string; both are stored and returned as given, and nothing
 * here looks a mapping up.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Maps one wireless install enum value to the flag string the camera expects for it.
 */
public class WirelessInstallEnumToFlagMapping
{
    private int mEnum;
    private String mMapping;

    public int getmEnum()
    {
        return mEnum;
    }

    public void setmEnum(int anEnum)
    {
        mEnum = anEnum;
    }

    public String getmMapping()
    {
        return mMapping;
    }

    public void setmMapping(String mapping)
    {
        mMapping = mapping;
    }
}
