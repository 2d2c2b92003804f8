/*
 * Response for the command that initializes all irrigation controllers, adding no fields beyond
 * BaseCommandResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class InitializeAllIrrigationControllersResponse extends BaseCommandResponse
{
	public InitializeAllIrrigationControllersResponse()
	{
	}	
}
