/*
 * Walks one trip element and its subtree into a TripItem. The start tag named by the constructor
 * argument gives the trip attributes, a tal child becomes the alert list, and sp and ep children
 * become the start and end positions. The name depends on the caller: ti for list entries and lt
 * for a car's last trip. The walk stops at the end tag at the starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripItemParser extends BaseParser<TripItem>
{
	private String mListItemName;
	public TripItemParser(String listItemName)
	{
		super();
		mListItemName = listItemName;
	}
	@Override
	protected TripItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		TripItem response = new TripItem();
		// Depth is taken before any move, so the parser must be on the trip's start tag; nested
		// tags report greater depths and never end the loop.
		int startingDepth = parser.getDepth();
        while (true)
        {
            int event = parser.getEventType();

            if(event == XmlPullParser.START_TAG)
            {
            	String name = parser.getName();
            	if(name.equals(mListItemName))
            	{
            		parseAttributes(response, parser);
            	}
            	else
               	{
            		
                	switch (name)
                	{
                		case "tal":
                			response.setTripAlertsList(new TripAlertItemListParser().parse(parser));
                			break;
                		case "sp":
                			response.setStartPosition(new CarLocationItemParser().parse(parser));
                			break;
                		case "ep":
                			response.setEndPosition(new CarLocationItemParser().parse(parser));
                			break;
                		default:
                			break;
                	}
               	}
            }
            else if (event == XmlPullParser.END_TAG)
            {
                if (parser.getDepth() == startingDepth)
                {
                    break;
                }
            }

            parser.nextTag();
        }

        return response;
        
	}
	
	protected void parseAttributes(TripItem response, XmlPullParser parser)
	{
		// getLong holds the trip id, so values beyond int range fit. ti here is an attribute
		// lookup on the current tag, separate from ti used as the element name in list use.
		response.setTripId(getLong(parser, "ti", 0));
		response.setDistance(getDouble(parser, "d", 0.0));
		response.setMileage(getDouble(parser, "m", 0.0));
		response.setFuelConsumed(getDouble(parser, "fc", 0.0));
		response.setMaxSpeed(getDouble(parser, "ms", 0.0));
		response.setDistanceUnits(getInteger(parser, "du", 0));
		// Start and end times stay as raw strings; no date parsing happens here.
		response.setStartTimeUTC(getString(parser, "st", ""));
		response.setEndTimeUTC(getString(parser, "et", ""));
	}

}
