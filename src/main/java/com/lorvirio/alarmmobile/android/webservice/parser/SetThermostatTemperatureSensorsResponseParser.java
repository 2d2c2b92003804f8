/*
 * Builds a SetThermostatTemperatureSensorsResponse from the "sttsr" element by passing a new
 * instance to parseResponse. It derives from BaseResponseParser rather than the thermostat base
 * parser, and its parseAttributes override adds nothing of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatTemperatureSensorsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatTemperatureSensorsResponseParser extends BaseResponseParser<SetThermostatTemperatureSensorsResponse>
{
    @Override
    protected SetThermostatTemperatureSensorsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatTemperatureSensorsResponse response = new SetThermostatTemperatureSensorsResponse();

        parseResponse("sttsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SetThermostatTemperatureSensorsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
    }
}
