/*
 * A mutable holder of four numbers, all 0 until the setters run. An unset reply therefore reads as
 * latitude 0, longitude 0, 0 percent and radius 0. The int radius matches the int radiusMeters
 * that GetPowerOutageDataRequest sends.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Power outage around the customer: the center of the area, the percentage of customers without
 * power in it, and its radius in meters.
 */
public class GetPowerOutageDataResponse extends BaseResponse
{
    private double mLatitude;
    private double mLongitude;
    private int mPercent;
    private int mRadius;

    public double getLatitude()
    {
        return mLatitude;
    }

    public void setLatitude(double latitude)
    {
        mLatitude = latitude;
    }

    public double getLongitude()
    {
        return mLongitude;
    }

    public void setLongitude(double longitude)
    {
        mLongitude = longitude;
    }

    public int getPercent()
    {
        return mPercent;
    }

    public void setPercent(int percent)
    {
        mPercent = percent;
    }

    public int getRadius()
    {
        return mRadius;
    }

    public void setRadius(int radius)
    {
        mRadius = radius;
    }
}
