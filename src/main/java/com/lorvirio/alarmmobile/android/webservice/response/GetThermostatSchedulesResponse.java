/*
 * A mutable holder on the thermostat base: one live schedule list and four template lists of the
 * same item type, each null until its setter runs and stored by reference. The two-day flag sits
 * beside them. The request side is GetThermostatSchedulesRequest, whose device id and temperature
 * mode have the same int types as the setter-only fields here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A thermostat's schedule for one temperature mode, plus the four schedule templates the user can
 * start from; each is a list of setpoint transitions.
 */
public class GetThermostatSchedulesResponse extends BaseThermostatResponse
{
    /**
     * The validity flag, device id and temperature mode are set but never read in this class.
     */
    private boolean mValidThermostat;
    private int mDeviceId;
    private int mTemperatureMode;
    /**
     * False until set; read through getTwoDay, the only flag in this class with a getter.
     */
    private boolean mTwoDay;
    /**
     * The schedule for the requested mode. The four template lists below hold the same item type,
     * so code that walks one can walk any.
     */
    private ArrayList<ThermostatScheduleTransitionItem> mThermostatScheduleTransitionList;
    /**
     * The numbers in the four template names stand as they are. Each getter and setter pair is
     * tied to its field only by that number, so mixing up, say, 24 and 22 swaps templates with no
     * type error.
     */
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate24ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate22ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate74ScheduleTransitionList;
    private ArrayList<ThermostatScheduleTransitionItem> mTemplate72ScheduleTransitionList;

    public void setValidThermostat(boolean validThermostat)
    {
        mValidThermostat = validThermostat;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public void setTemperatureMode(int temperatureMode)
    {
        mTemperatureMode = temperatureMode;
    }

    public boolean getTwoDay()
    {
        return mTwoDay;
    }

    public void setTwoDay(boolean twoDay)
    {
        mTwoDay = twoDay;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getThermostatScheduleTransitionList()
    {
        return mThermostatScheduleTransitionList;
    }

    public void setThermostatScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> list)
    {
        mThermostatScheduleTransitionList = list;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate24ScheduleTransitionList()
    {
        return mTemplate24ScheduleTransitionList;
    }

    public void setTemplate24ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> list)
    {
        mTemplate24ScheduleTransitionList = list;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate22ScheduleTransitionList()
    {
        return mTemplate22ScheduleTransitionList;
    }

    public void setTemplate22ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> list)
    {
        mTemplate22ScheduleTransitionList = list;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate74ScheduleTransitionList()
    {
        return mTemplate74ScheduleTransitionList;
    }

    public void setTemplate74ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> list)
    {
        mTemplate74ScheduleTransitionList = list;
    }

    public ArrayList<ThermostatScheduleTransitionItem> getTemplate72ScheduleTransitionList()
    {
        return mTemplate72ScheduleTransitionList;
    }

    public void setTemplate72ScheduleTransitionList(ArrayList<ThermostatScheduleTransitionItem> list)
    {
        mTemplate72ScheduleTransitionList = list;
    }
}
