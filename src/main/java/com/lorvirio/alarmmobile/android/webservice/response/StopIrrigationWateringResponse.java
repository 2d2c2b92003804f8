/*
 * Command response subtype that adds no fields or logic to BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StopIrrigationWateringResponse extends BaseCommandResponse {

    public StopIrrigationWateringResponse() {
        super();
    }

}
