/*
 * Central station response subtype with nothing of its own beyond BaseCentralStationResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetCSLocationPhoneNumberResponse extends BaseCentralStationResponse {
    
    public SetCSLocationPhoneNumberResponse() {
        super();
    }
}
