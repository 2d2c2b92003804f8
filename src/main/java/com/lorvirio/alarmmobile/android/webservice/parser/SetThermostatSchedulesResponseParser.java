/*
 * Parses the reply to a thermostat schedules update from the "stsr" element. doParse hands a new
 * response to the inherited parseResponse. The parseAttributes override reads the thermostat base
 * attributes first, then adds an error flag and an error message.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatSchedulesResponseParser extends BaseThermostatResponseParser<SetThermostatSchedulesResponse>
{
    @Override
    protected SetThermostatSchedulesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatSchedulesResponse response = new SetThermostatSchedulesResponse();

        parseResponse("stsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SetThermostatSchedulesResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // Boolean.parseBoolean ignores case and returns false for null, so an he attribute that is
        // missing or not "true" means no error is recorded.
        response.setHasError(Boolean.parseBoolean(parser.getAttributeValue(null, "he")));
        response.setErrorMessage(parser.getAttributeValue(null, "em"));
    }
}
