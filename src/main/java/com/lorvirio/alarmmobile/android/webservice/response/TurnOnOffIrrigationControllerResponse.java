/*
 * Result of the irrigation controller on/off command; everything comes from BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class TurnOnOffIrrigationControllerResponse extends BaseCommandResponse {
}
