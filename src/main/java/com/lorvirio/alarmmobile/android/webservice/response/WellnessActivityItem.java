/*
 * Groups one sensor's name, location, status, type and two event lists as plain fields, each
 * stored and returned as given.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * One wellness sensor with its activity for a day: its name, room (location), status and type,
 * its open/close events and its notification events.
 */
public class WellnessActivityItem
{
    private String mSensorName;
    private String mSensorLocation;
    /**
     * Status and type are ints with no values defined here; both read 0 until set.
     */
    private int mSensorStatus;
    private int mSensorType;
    /**
     * Both lists are kept by reference: the getters return the same ArrayList the setter received,
     * so adding to it changes this item; each stays null until set, which differs from an empty
     * list for a sensor without events.
     */
    private ArrayList<WellnessSensorActivityItem> mOpenCloseEvents;
    private ArrayList<WellnessSensorActivityItem> mNotificationEvents;

    public String getSensorName()
    {
        return mSensorName;
    }

    public void setSensorName(String sensorName)
    {
        mSensorName = sensorName;
    }

    public String getSensorLocation()
    {
        return mSensorLocation;
    }

    public void setSensorLocation(String sensorLocation)
    {
        mSensorLocation = sensorLocation;
    }

    public int getSensorStatus()
    {
        return mSensorStatus;
    }

    public void setSensorStatus(int sensorStatus)
    {
        mSensorStatus = sensorStatus;
    }

    public int getSensorType()
    {
        return mSensorType;
    }

    public void setSensorType(int sensorType)
    {
        mSensorType = sensorType;
    }

    public ArrayList<WellnessSensorActivityItem> getOpenCloseEvents()
    {
        return mOpenCloseEvents;
    }

    public void setOpenCloseEvents(ArrayList<WellnessSensorActivityItem> openCloseEvents)
    {
        mOpenCloseEvents = openCloseEvents;
    }

    public ArrayList<WellnessSensorActivityItem> getNotificationEvents()
    {
        return mNotificationEvents;
    }

    public void setNotificationEvents(ArrayList<WellnessSensorActivityItem> notificationEvents)
    {
        mNotificationEvents = notificationEvents;
    }
}
