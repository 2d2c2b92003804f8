package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import java.io.Serializable;

/**
 * One position of a car: latitude, longitude, heading in degrees and the date it was taken.
 * Serializable so that it can travel in fragment arguments with the trip and car items.
 */
public class CarLocationItem implements Serializable
{
    private double mLatitude;
    private double mLongitude;
    private double mHeading;
    /**
     * Set but never read in this class.
     */
    private String mLocationDate;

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

    public double getHeading()
    {
        return mHeading;
    }

    public void setHeading(double heading)
    {
        mHeading = heading;
    }

    public void setLocationDate(String locationDate)
    {
        mLocationDate = locationDate;
    }
}
