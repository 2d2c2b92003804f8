/*
 * Collects desired thermostat settings in two maps keyed by small integer codes, with set points
 * stored as doubles and modes as ints. Setters return the same object so calls chain, and a
 * repeated call for one key overwrites the earlier value. Getters return null for any key not yet
 * set.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import java.util.HashMap;
import java.util.Map;

/**
 * State object for thermostat requests/state changes.
 */
public class ThermostatStateItem
{
    // Set point keys: 2 = heat, 3 = AC.
    private Map<Integer, Double> mmSetPointValuesMap = new HashMap<Integer, Double>();
    // Mode keys: 1 = temperature, 4 = fan, 5 = programming.
    private Map<Integer, Integer> mmModeValuesMap = new HashMap<Integer, Integer>();

    public Double getAcSetBack()
    {
        return mmSetPointValuesMap.get(3);
    }

    public Double getHeaterSetBack()
    {
        return mmSetPointValuesMap.get(2);
    }

    /**
     * Unboxing this without a null check fails when no temperature mode was set.
     */
    public Integer getTemperatureMode()
    {
        return mmModeValuesMap.get(1);
    }

    /**
     * Example: new ThermostatStateItem().setAcSetBack(24.0) makes getAcSetBack() return 24.0,
     * while getHeaterSetBack() stays null.
     */
    public ThermostatStateItem setAcSetBack(double newAcSetBack)
    {
        mmSetPointValuesMap.put(3, newAcSetBack);
        return this;
    }

    public ThermostatStateItem setHeaterSetBack(double newHeaterSetBack)
    {
        mmSetPointValuesMap.put(2, newHeaterSetBack);
        return this;
    }

    public ThermostatStateItem setProgrammingMode(int newProgrammingModeValue)
    {
        mmModeValuesMap.put(5, newProgrammingModeValue);
        return this;
    }

    public ThermostatStateItem setTemperatureMode(int newTemperatureModeValue)
    {
        mmModeValuesMap.put(1, newTemperatureModeValue);
        return this;
    }

    public ThermostatStateItem setFanMode(int newFanModeValue)
    {
        mmModeValuesMap.put(4, newFanModeValue);
        return this;
    }
}
