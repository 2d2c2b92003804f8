/*
 * Builds a SetThermostatSettingsResponse from the "stsetr" element through the inherited
 * parseResponse. The parseAttributes override adds nothing to the thermostat base parser's
 * attributes, so the response carries only what that base class fills in.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSettingsResponseParser extends BaseThermostatResponseParser<SetThermostatSettingsResponse>
{
    @Override
    protected SetThermostatSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatSettingsResponse response = new SetThermostatSettingsResponse();

        parseResponse("stsetr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SetThermostatSettingsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
    }
}
