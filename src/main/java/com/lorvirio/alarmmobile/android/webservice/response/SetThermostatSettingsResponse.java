/*
 * Thermostat set response subtype with no state or logic of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetThermostatSettingsResponse extends BaseSetThermostatResponse {

    public SetThermostatSettingsResponse() {
        super();
    }

}
