/*
 * Thermostat set response subtype that adds no fields or behavior to its base class.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetThermostatTemperatureSensorsResponse extends BaseSetThermostatResponse {

    public SetThermostatTemperatureSensorsResponse() {
        super();
    }
}
