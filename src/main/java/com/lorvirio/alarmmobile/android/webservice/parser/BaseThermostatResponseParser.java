package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseThermostatResponse;

/**
 * Base for the thermostat command parsers; the thermostat replies carry only the shared response
 * attributes, plus whatever each subclass adds.
 */
public abstract class BaseThermostatResponseParser<T extends BaseThermostatResponse> extends BaseResponseParser<T>
{
}
