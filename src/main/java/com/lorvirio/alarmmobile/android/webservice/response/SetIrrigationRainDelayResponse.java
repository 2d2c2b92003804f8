/*
 * Command response subtype with no fields or behavior beyond BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetIrrigationRainDelayResponse extends BaseCommandResponse {

    public SetIrrigationRainDelayResponse() {
        super();
    }

}
