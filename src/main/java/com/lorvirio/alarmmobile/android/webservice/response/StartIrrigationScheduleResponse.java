/*
 * Command response subtype with nothing of its own beyond BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StartIrrigationScheduleResponse extends BaseCommandResponse {

    public StartIrrigationScheduleResponse() {
        super();
    }

}
