/*
 * Command response type with no fields beyond BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class OpenCloseWaterValvesResponse extends BaseCommandResponse {

}
