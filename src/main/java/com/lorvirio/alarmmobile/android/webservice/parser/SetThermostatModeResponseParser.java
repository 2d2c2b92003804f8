/*
 * Builds a SetThermostatModeResponse from the "stmr" element. doParse hands a fresh instance to
 * the inherited parseResponse, and parseAttributes only defers to the thermostat base parser, so
 * no attributes are read beyond what that base class reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatModeResponseParser extends BaseThermostatResponseParser<SetThermostatModeResponse>
{
    @Override
    protected SetThermostatModeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetThermostatModeResponse response = new SetThermostatModeResponse();

        parseResponse("stmr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SetThermostatModeResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
    }
}
