/*
 * Builds a StartPanicResponse from the "spr" element through the inherited parseResponse, reading
 * a success flag from s and a panic id from pid.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartPanicResponseParser extends BaseResponseParser<StartPanicResponse>
{

    @Override
    protected StartPanicResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartPanicResponse response = new StartPanicResponse();

        parseResponse("spr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(StartPanicResponse response, XmlPullParser parser)
    {
        response.setSuccess(getBoolean(parser, "s", false));
        response.setPanicId(getInteger(parser, "pid", 0));
    }
}
