/*
 * Walks one tai element and its subtree into a TripAlertItem. The tai start tag gives the alert
 * attributes, and an al child gives the alert location. The loop ends on the end tag at the depth
 * recorded on entry, so it must begin on the alert's start tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripAlertItemParser extends BaseParser<TripAlertItem>
{
	/**
	 * Fixed rather than passed in, so attributes are read only when the alert element is named
	 * tai.
	 */
	private String mListItemName = "tai";

	@Override
	protected TripAlertItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		TripAlertItem response = new TripAlertItem();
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
                		case "al":
                			// The location parser reads only the al tag's attributes; the next
                			// nextTag call then moves on to the al end tag or into its content.
                			response.setAlertLocation(new CarLocationItemParser().parse(parser));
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

            // nextTag skips whitespace but throws on other text or at the document end, so a
            // missing closing tag surfaces as an exception.
            parser.nextTag();
        }

        return response;
        
	}
	
	protected void parseAttributes(TripAlertItem response, XmlPullParser parser)
	{
		response.setAlertTypeId(getInteger(parser, "ati", 0));
		response.setAlertDesc(getString(parser, "ades", ""));
		response.setAlertDetails(getString(parser, "adet", ""));
		response.setAlertDate(getString(parser, "adu", ""));
	}
}
