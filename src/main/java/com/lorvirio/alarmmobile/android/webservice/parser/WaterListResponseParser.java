/*
 * Builds a GetWaterListResponse from a "wlr" element through the base response flow. Three child
 * lists are routed to their own list parsers, for water valves, water sensors and sump pumps, and
 * every other child goes back to the base handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WaterListResponseParser extends BaseResponseParser <GetWaterListResponse> 
{
    @Override
    protected GetWaterListResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        GetWaterListResponse response = new GetWaterListResponse();   
        parseResponse("wlr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetWaterListResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String nodeName, GetWaterListResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // Each recognised child gets a fresh list parser whose result replaces the matching list
        // on the response; a repeated child therefore keeps only its last list.
        switch (nodeName)
        {
            case "wvl" :
                // The no-argument constructor makes this parser expect "wvi" item elements.
                WaterValveItemListParser parserWaterValves = new WaterValveItemListParser();
                response.setWaterValvesList(parserWaterValves.parse(parser));
                break;
            case "wsl" :
                WaterSensorItemListParser parserWaterSensor = new WaterSensorItemListParser();
                response.setWaterSensorsList(parserWaterSensor.parse(parser));
                break;
            case "spl" :
                SumpPumpItemListParser parserSumpPumps = new SumpPumpItemListParser();
                response.setSumpPumpsList(parserSumpPumps.parse(parser));
                break;
            // Unknown child names are left to the base class; default is the last case, so its
            // missing break changes nothing.
            default :
                super.parseInnerNode(nodeName, response, parser);

        }
    }

}
