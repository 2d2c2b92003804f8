/*
 * Walks one car element and its subtree into a CarItem. The car's own start tag gives its
 * attributes, an lt child becomes the last trip, an il child becomes the issue list with cii
 * entries, and an lkl child becomes the last known location. The loop stops on the end tag at the
 * depth recorded when it began, so it must start on the car's start tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarItemParser extends BaseParser<CarItem>
{
	private String mListItemName;
	public CarItemParser(String listItemName)
	{
		super();
		mListItemName = listItemName;
	}
	@Override
	protected CarItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CarItem response = new CarItem();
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
	                	case "lt":
	            			// TripItemParser is given lt so that it reads the trip attributes from
	            			// this lt tag itself rather than waiting for a ti tag.
	            			response.setLastTrip(new TripItemParser("lt").parse(parser));
	            			break;
                		case "il":
                			response.setIssuesList(new CarIssueItemListParser("cii").parse(parser));
                			break;
                		case "lkl":
                			response.setLastKnownLocation(new CarLocationItemParser().parse(parser));
                			break;
                		default:
                			break;
                	}
               	}
            }
            else if (event == XmlPullParser.END_TAG)
            {
                // For example, with the car at depth 2, a self-closing lkl reports both its start
                // and end at depth 3, so only the car's own end tag at depth 2 ends the loop.
                if (parser.getDepth() == startingDepth)
                {
                    break;
                }
            }

            parser.nextTag();
        }

        return response;
        
	}
	
	/**
	 * Reads attributes from the current tag only, in a fixed order with no dependencies between
	 * them. Each getter takes the attribute name and a last argument matching its type: 0, an
	 * empty string, false or 0.0.
	 */
	protected void parseAttributes(CarItem response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		response.setCustomerId(getInteger(parser, "cid", 0));
		response.setDeviceId(getInteger(parser, "did", 0));
		response.setName(getString(parser, "n", ""));
		response.setEngineOn(getBoolean(parser, "eo", false));
		response.setEngineStatusDate(getString(parser, "esd", ""));
		response.setSupportsFuelLevel(getBoolean(parser, "sfl", false));
		response.setNeedsStatusUpdate(getBoolean(parser, "nsu", false));
		response.setFuelLevel(getInteger(parser, "fl", 0));
		response.setBatteryVoltage(getDouble(parser, "bv", 0.0));
		response.setHasLowBattery(getBoolean(parser, "lb", false));
	}

}
