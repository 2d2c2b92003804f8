/*
 * Exposes an integer id and a name for a device used by actions.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public interface ICommonDeviceForAction
{
	int getCommonDeviceId();
	
	String getCommonDeviceName();
}
