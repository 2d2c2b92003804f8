/*
 * Walks tags from the parser's current position until the end tag at the starting depth. Result
 * status attributes come from "gafr", the fence list comes from "gfl" through
 * GeoFenceItemListParser, and other start tags are skipped.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.BaseGeoFenceResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GeoFenceItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * Parses the GetAllFencesResponse, which contains the result status attributes and a list of fences.
 *
 */
public class GetAllFencesResponseParser extends BaseGeoFenceResponseParser<GetAllFencesResponse>
{
    @Override
    protected GetAllFencesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetAllFencesResponse response = new GetAllFencesResponse();
        // The depth recorded here marks which end tag closes the response.
        int startingDepth = parser.getDepth();

        do
        {
            int event = parser.getEventType();

            // When starting at depth 1, end tags of nested elements at depth 2 do not stop the
            // loop; only an end tag back at depth 1 does.
            if (event == XmlPullParser.START_TAG)
            {
                switch (parser.getName())
                {
                    case "gafr":
                        parseAttributes(response, parser);
                        break;
                    case "gfl":
                        response.setGeoFencesList(new GeoFenceItemListParser().parse(parser));
                        break;
                    default:
                        break;
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
            {
                break;
            }

            // nextTag skips whitespace text and throws XmlPullParserException on any other
            // content, so the loop depends on reaching the closing tag.
            parser.nextTag();
        }
        while (true);

        // getGeoFencesList returns null if no "gfl" element was found.
        return response;
    }

    @Override
    protected void parseAttributes(GetAllFencesResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
