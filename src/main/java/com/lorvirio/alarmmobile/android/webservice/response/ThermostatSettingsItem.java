/*
 * Holds one thermostat's settings from a web service response: a device id, a list of
 * configuration items, and humidity flags, setpoints and their bounds. Setting the configuration
 * list also builds a lookup map keyed by each item's setting ID, so callers can fetch an entry
 * directly instead of scanning the list. The list and map change together only through that
 * setter. The other fields are independent values set one by one.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.HashMap;

public class ThermostatSettingsItem {

    private int mDeviceId;
    /**
     * Stored by reference. Later changes to this list are not mirrored into the map, which is
     * rebuilt only when the setter runs.
     */
    private ArrayList<ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationList;
    /**
     * Null until setThermostatSettingsConfigurationList is called. It is always derived from the
     * list and is never assigned on its own.
     */
    private HashMap<Integer, ThermostatSettingsConfigurationItem> mThermostatSettingsConfigurationMap;

    private int mTemperatureUnits;
    private boolean mSupportsLocalDisplayLocking;
    private int mComboLogic;
    private int mEnableFanOnControl;
    private int mDehumidifySetpoint;
    private int mHumidifySetpoint;

    private boolean mHumidityControlEnabled;
    private boolean mSupportsDehumidifierMode;
    private boolean mSupportsHumidifierMode;
    private boolean mSupportsHumidityControl;
    private boolean mUsesAcDehumidifer;

    /**
     * These bounds and the setpoints are kept exactly as received. Nothing here checks that a
     * setpoint lies between its min and max.
     */
    private int mMinDehumidifySetpoint;
    private int mMaxDehumidifySetpoint;
    private int mMinHumidifySetpoint;
    private int mMaxHumidifySetpoint;

    private boolean mDehumidifySetpointEnabled;
    private boolean mHumidifySetpointEnabled;

    public ArrayList<ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationList() {
        return mThermostatSettingsConfigurationList;
    }

    /**
     * Builds a fresh map so entries from an earlier list don't linger. A null list throws
     * NullPointerException in the loop, after the list field and an empty map have already been
     * assigned.
     */
    public void setThermostatSettingsConfigurationList(ArrayList<ThermostatSettingsConfigurationItem> items) {
        mThermostatSettingsConfigurationList = items;
        mThermostatSettingsConfigurationMap = new HashMap<>();
        for (ThermostatSettingsConfigurationItem settingsItem : mThermostatSettingsConfigurationList) {
            // If two items share a setting ID, HashMap.put keeps the later one. For example, items
            // with IDs 3, 5, 3 give a map of two entries, with key 3 pointing to the third item,
            // while the list still holds all three.
            mThermostatSettingsConfigurationMap.put(settingsItem.getSettingID(), settingsItem);
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change this item's lookups.
     */
    public HashMap<Integer, ThermostatSettingsConfigurationItem> getThermostatSettingsConfigurationMap() {
        return mThermostatSettingsConfigurationMap;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setTemperatureUnits(int temperatureUnits) {
        mTemperatureUnits = temperatureUnits;
    }

    public void setSupportsLocalDisplayLocking(boolean supportsLocalDisplayLocking) {
        mSupportsLocalDisplayLocking = supportsLocalDisplayLocking;
    }

    public int getComboLogic() {
        return mComboLogic;
    }

    public void setComboLogic(int comboLogic) {
        mComboLogic = comboLogic;
    }

    public int getEnableFanOnControl() {
        return mEnableFanOnControl;
    }

    public void setEnableFanOnControl(int mEnableFanOnMode) {
        mEnableFanOnControl = mEnableFanOnMode;
    }

    public int getHumidifySetpoint() {
        return mHumidifySetpoint;
    }

    public void setHumidifySetpoint(int humidifySetpoint) {
        mHumidifySetpoint = humidifySetpoint;
    }

    public boolean getHumidityControlEnabled() {
        return mHumidityControlEnabled;
    }

    public void setHumidityControlEnabled(boolean humidityControlEnabled) {
        mHumidityControlEnabled = humidityControlEnabled;
    }

    public int getDehumidifySetpoint() {
        return mDehumidifySetpoint;
    }

    public void setDehumidifySetpoint(int dehumidifySetpoint) {
        mDehumidifySetpoint = dehumidifySetpoint;
    }

    public boolean getSupportsDehumidifierMode() {
        return mSupportsDehumidifierMode;
    }

    public void setSupportsDehumidifierMode(boolean supportsDehumidifierMode) {
        mSupportsDehumidifierMode = supportsDehumidifierMode;
    }

    public boolean getSupportsHumidifierMode() {
        return mSupportsHumidifierMode;
    }

    public void setSupportsHumidifierMode(boolean supportsHumidifierMode) {
        mSupportsHumidifierMode = supportsHumidifierMode;
    }

    public boolean getSupportsHumidityControl() {
        return mSupportsHumidityControl;
    }

    public void setSupportsHumidityControl(boolean supportsHumidityControl) {
        mSupportsHumidityControl = supportsHumidityControl;
    }

    public boolean usesAcDehumidifier() {
        return mUsesAcDehumidifer;
    }

    public void setUsesAcDehumidifier(boolean usesAcDehumidifer) {
        mUsesAcDehumidifer = usesAcDehumidifer;
    }

    public int getMinDehumidifySetpoint() {
        return mMinDehumidifySetpoint;
    }

    public void setMinDehumidifySetpoint(int minDehumidifySetpoint) {
        mMinDehumidifySetpoint = minDehumidifySetpoint;
    }

    public int getMaxDehumidifySetpoint() {
        return mMaxDehumidifySetpoint;
    }

    public void setMaxDehumidifySetpoint(int maxDehumidifySetpoint) {
        mMaxDehumidifySetpoint = maxDehumidifySetpoint;
    }

    public int getMinHumidifySetpoint() {
        return mMinHumidifySetpoint;
    }

    public void setMinHumidifySetpoint(int minHumidifySetpoint) {
        mMinHumidifySetpoint = minHumidifySetpoint;
    }

    public int getMaxHumidifySetpoint() {
        return mMaxHumidifySetpoint;
    }

    public void setMaxHumidifySetpoint(int maxHumidifySetpoint) {
        mMaxHumidifySetpoint = maxHumidifySetpoint;
    }

    /**
     * Each enabled flag is stored apart from its setpoint value, so a setpoint can hold a number
     * while its flag is false.
     */
    public boolean isHumidifySetpointEnabled() {
        return mHumidifySetpointEnabled;
    }

    public void setHumidifySetpointEnabled(boolean humidifySetpointEnabled) {
        mHumidifySetpointEnabled = humidifySetpointEnabled;
    }

    public boolean isDehumidifySetpointEnabled() {
        return mDehumidifySetpointEnabled;
    }

    public void setDehumidifySetpointEnabled(boolean dehumidifySetpointEnabled) {
        mDehumidifySetpointEnabled = dehumidifySetpointEnabled;
    }
}
