package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base for thermostat replies; it adds nothing to BaseResponse and exists to type them.
 */
public class BaseThermostatResponse extends BaseResponse
{
}
