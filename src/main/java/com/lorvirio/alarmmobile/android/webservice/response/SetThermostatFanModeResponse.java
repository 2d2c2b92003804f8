/*
 * Thermostat set response subtype that adds nothing to BaseSetThermostatResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetThermostatFanModeResponse extends BaseSetThermostatResponse {

    public SetThermostatFanModeResponse() {
        super();
    }

}
