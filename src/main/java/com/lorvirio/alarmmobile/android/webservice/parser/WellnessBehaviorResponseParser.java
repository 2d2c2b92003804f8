/*
 * Parses a GetWellnessBehaviorResponse from a "wbr" element through the base response flow. It
 * adds one attribute, the most recent behavior date, and routes the "wbl" child to
 * WellnessBehaviorItemListParser. Every other child goes to the base handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessBehaviorResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessBehaviorResponseParser extends BaseResponseParser<GetWellnessBehaviorResponse>
{
    @Override
    protected GetWellnessBehaviorResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        GetWellnessBehaviorResponse response = new GetWellnessBehaviorResponse();    
        parseResponse("wbr", response, parser);
        return response;
    }
    
    @Override
    protected void parseAttributes(GetWellnessBehaviorResponse response, XmlPullParser parser) 
    {
        super.parseAttributes(response, parser);
        // Read after the base attributes and stored raw, with no fallback, so it is null when
        // "mrbd" is absent and keeps whatever date format the server sends.
        response.setMostRecentBehaviorDate(parser.getAttributeValue(null, "mrbd"));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWellnessBehaviorResponse response, XmlPullParser parser) 
        throws IOException, XmlPullParserException
    {
        // A fresh list parser is made for each "wbl" child, so a repeated child replaces the
        // earlier behavior list.
        switch (nodeName)
        {
            case "wbl" : 
                WellnessBehaviorItemListParser parserWellnessBehaviorItem = new WellnessBehaviorItemListParser();
                response.setBehaviorList(parserWellnessBehaviorItem.parse(parser));
                break;
            default : 
                // Names other than "wbl" are left to the base class.
                super.parseInnerNode(nodeName, response, parser); 
        }
    }
}
