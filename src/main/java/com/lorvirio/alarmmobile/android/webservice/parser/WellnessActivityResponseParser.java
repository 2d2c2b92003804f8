/*
 * Parses a GetWellnessActivityResponse from a "war" element through the base response flow. Only
 * the "wsal" child is handled here, by WellnessActivityItemListParser, which fills the activity
 * list; every other child goes to the base handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessActivityResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessActivityResponseParser extends BaseResponseParser<GetWellnessActivityResponse>
{
    @Override
    protected GetWellnessActivityResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        GetWellnessActivityResponse response = new GetWellnessActivityResponse();
        parseResponse("war", response, parser);
        return response;
    }
    
    @Override
    protected void parseAttributes(GetWellnessActivityResponse response, XmlPullParser parser) 
    {
        // Only forwards to the base class, so no attribute specific to activity is read.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWellnessActivityResponse response, XmlPullParser parser) 
        throws IOException, XmlPullParserException
    {
        // A fresh list parser is made per "wsal" child, so a repeated child replaces the earlier
        // list.
        switch (nodeName)
        {
            case "wsal" : 
                WellnessActivityItemListParser parserWellnessActivityItem = new WellnessActivityItemListParser();
                response.setActivityList(parserWellnessActivityItem.parse(parser));
                break;
            default : 
                // Names other than "wsal" fall back to the base class, which sees the same parser
                // position.
                super.parseInnerNode(nodeName, response, parser); 
        }
    }
}
