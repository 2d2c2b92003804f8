/*
 * Turns the fence-crossed reply into a FenceCrossedResponse by creating it and reading the current
 * tag's attributes through BaseGeoFenceResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a FenceCrossedResponse, which basically sets all field of BaseGeoFenceResponse
 *
 */
public class FenceCrossedResponseParser extends BaseGeoFenceResponseParser<FenceCrossedResponse>
{
    @Override
    protected FenceCrossedResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        FenceCrossedResponse response = new FenceCrossedResponse();
        // Only the attributes of the element the parser is on are read; doParse neither advances
        // the parser nor visits child tags.
        parseAttributes(response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(FenceCrossedResponse response, XmlPullParser parser) {
        // Adds nothing of its own and only delegates to the base implementation.
        super.parseAttributes(response, parser);
    }
}
