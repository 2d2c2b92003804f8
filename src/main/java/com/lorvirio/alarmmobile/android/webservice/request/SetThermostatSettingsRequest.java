/*
 * Builds the request that saves a thermostat's settings under the "SetThermostatSettings" action.
 * It posts the device id, the setup-wizard flag, the setting pairs, the sensor ids to pair, combo
 * logic and fan-on control. The five humidity fields are posted only when a humidity control
 * object is given. Two private helpers flatten the settings list and the sensor id list into
 * semicolon-separated strings before they are posted. The reply goes to a new settings response
 * parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.ThermostatHumidityControl;
import com.lorvirio.alarmmobile.android.webservice.parser.SetThermostatSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatSettingsConfigurationItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSettingsRequest extends BaseTokenRequest<SetThermostatSettingsResponse>
{
    /**
     * Constructor for SetThermostatSettingsRequest.
     */
    public SetThermostatSettingsRequest(int usid,
                                        int deviceId,
                                        boolean calledFromSetupWizard,
                                        ArrayList<ThermostatSettingsConfigurationItem> settings,
                                        ArrayList<Integer> rtsIdsToPair,
                                        int thermostatComboLogic,
                                        int enableFanOnControl,
                                        ThermostatHumidityControl humidityControl)
    {
        super(usid);

        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("CalledFromSetupWizard", Boolean.toString(calledFromSetupWizard));
        // Both helpers call size() on their list, so a null settings or rtsIdsToPair list throws
        // NullPointerException here. An empty list posts an empty string.
        setPostData("ThermostatsSettingsList", buildThermostatSettingsValuesString(settings));
        setPostData("RtsIdsToPair", buildPairedTempSensorString(rtsIdsToPair));
        setPostData("ThermostatComboLogic", String.valueOf(thermostatComboLogic));
        setPostData("EnableFanOnControl", String.valueOf(enableFanOnControl));
        // With a null humidityControl none of the five humidity keys is posted at all; no default
        // values are sent in their place.
        if (humidityControl != null)
        {
            // Boolean.toString gives "true" or "false", and String.valueOf writes the setpoints as
            // their plain text form.
            setPostData("EnableHumidityControl", Boolean.toString(humidityControl.isHumidityControlEnabled()));
            setPostData("HumidifySetpointEnabled", Boolean.toString(humidityControl.getHumidifySetpointEnabled()));
            setPostData("HumidifySetpoint", String.valueOf(humidityControl.getHumidifySetpoint()));
            setPostData("DehumidifySetpointEnabled", Boolean.toString(humidityControl.getDehumidifySetpointEnabled()));
            setPostData("DehumidifySetpoint", String.valueOf(humidityControl.getDehumidifySetpoint()));
        }
    }

    /**
     * Returns the alarm call action that must be issued to execute the request.
     */
    @Override
    protected String getAction()
    {
        return "SetThermostatSettings";
    }

    /**
     * Parse the XML response.
     */
    @Override
    protected SetThermostatSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatSettingsResponseParser responseParser = new SetThermostatSettingsResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * Takes in a ThermostatSettingsConfigurationItem and creates its value string.
     */
    private String buildThermostatSettingsValuesString(ArrayList<ThermostatSettingsConfigurationItem> settings)
    {
        // Each setting becomes "id,value", and pairs are joined by ";" with no trailing separator.
        // For example, settings (3, 1) and (7, 0) give "3,1;7,0".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < settings.size(); i++)
        {
            ThermostatSettingsConfigurationItem currentSetting = settings.get(i);
            builder.append(currentSetting.getSettingID()).append(",").append(currentSetting.getSelectedValue());
            // The separator is left off after the last index only, so a one-item list gives just
            // "id,value".
            if(i != (settings.size() - 1))
            {
                builder.append(";");
            }
        }

        return builder.toString();
    }

    /**
     * Takes in a list of RtsIds and creates capi friendly paired sensors string
     */
    private String buildPairedTempSensorString(ArrayList<Integer> rtsIdsToPair)
    {
        // Joins the ids with ";" and no trailing separator. For example, [12, 15] gives "12;15", a
        // single id gives "12" and an empty list gives "". String.valueOf takes the Object
        // overload here, so a null element is written as "null".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < rtsIdsToPair.size(); i++)
        {
            builder.append(String.valueOf(rtsIdsToPair.get(i)));
            if (i != rtsIdsToPair.size() - 1)
            {
                builder.append(";");
            }
        }

        return builder.toString();
    }
}
