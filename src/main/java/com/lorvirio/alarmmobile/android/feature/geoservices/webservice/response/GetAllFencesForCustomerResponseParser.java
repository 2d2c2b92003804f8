/*
 * Builds a GetAllFencesForCustomerResponse by passing the "gaffcr" element name to
 * BaseResponseParser.parseResponse. parseInnerNode handles child nodes by name. Only "gfl" is
 * handled here, and it becomes the fence list through GeoFenceItemListParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GeoFenceItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a GetAllFencesForCustomerResponse, which contains standard fields in all web service responses and a
 * list of the customer's fences.
 *
 */
public class GetAllFencesForCustomerResponseParser extends BaseResponseParser<GetAllFencesForCustomerResponse>
{
    @Override
    protected GetAllFencesForCustomerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetAllFencesForCustomerResponse response = new GetAllFencesForCustomerResponse();
        parseResponse("gaffcr", response, parser);
        return response;
    }


    @Override
    protected void parseInnerNode(String name, GetAllFencesForCustomerResponse obj, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "gfl":
                // If no "gfl" node appears, the list is never set and stays null rather than
                // empty.
                obj.setGeoFencesList(new GeoFenceItemListParser().parse(parser));
                break;
            default:
                // Falls back to the base implementation, so names not listed here keep the base
                // class handling.
                super.parseInnerNode(name, obj, parser);
        }
    }


}
