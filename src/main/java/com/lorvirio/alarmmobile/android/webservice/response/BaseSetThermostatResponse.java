/*
 * Thermostat-setting response that opts out of caching by making shouldCacheResponse return false.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class BaseSetThermostatResponse extends BaseThermostatResponse
{
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
