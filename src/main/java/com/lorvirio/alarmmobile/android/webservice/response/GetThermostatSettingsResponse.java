/*
 * A mutable holder on the thermostat base around one ThermostatSettingsItem. The item is null
 * until set and returned by reference, so changes made through the getter alter the stored item.
 * The request side is GetThermostatSettingsRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The installer settings of one thermostat.
 */
public class GetThermostatSettingsResponse extends BaseThermostatResponse
{
    /**
     * The validity flag and device id are set but never read in this class.
     */
    private boolean mValidThermostat;
    private int mDeviceId;
    private ThermostatSettingsItem mThermostatSettingsItem;

    public void setValidThermostat(boolean validThermostat)
    {
        mValidThermostat = validThermostat;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public ThermostatSettingsItem getThermostatSettingsItem()
    {
        return mThermostatSettingsItem;
    }

    public void setThermostatSettingsItem(ThermostatSettingsItem thermostatSettingsItem)
    {
        mThermostatSettingsItem = thermostatSettingsItem;
    }
}
