/*
 * Builds a WirelessCameraInstallPayloadVariable by walking from its element to the matching end
 * tag. The nested "fteml" list is parsed into flag-to-enum mappings. A tag matching the configured
 * item name is passed to parseAttributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableParser extends BaseParser <WirelessCameraInstallPayloadVariable>
{
	/**
	 * Set from the list parser's own item name, for example "pv" when called from the command
	 * parser.
	 */
	private String mListItemName;
	public WirelessCameraInstallPayloadVariableParser(String listItemName)
	{
		mListItemName = listItemName;
	}
	
    @Override
    protected WirelessCameraInstallPayloadVariable doParse(XmlPullParser parser) 
            throws XmlPullParserException, IOException 
    {
        WirelessCameraInstallPayloadVariable response = new WirelessCameraInstallPayloadVariable(); 
        
        // Depth of the item's tag; deeper end tags inside "fteml" do not stop the loop.
        int startingDepth = parser.getDepth();
        while (true) 
        {
            final int eventType = parser.getEventType();
            
            if (eventType == XmlPullParser.START_TAG)
            {
            	final String name = parser.getName();
            	// The item's own tag, which the loop meets first because it starts positioned on
            	// it.
            	if(name.equals(mListItemName))
            		parseAttributes(response, parser);
            	else
	                switch (name)
	                {
		                case "fteml": 
		                	// Each "ftem" entry becomes one mapping; a repeated "fteml" replaces
		                	// the earlier list.
		                	FlagToEnumMappingListParser parserFlagEnum = new FlagToEnumMappingListParser("ftem");
		                	response.setFlagToEnumMappingList(parserFlagEnum.parse(parser));
		                	break;
		            }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
                return response;

            // Skips whitespace and any start tags that are not recognised, moving on to the next
            // tag event.
            parser.nextTag();
        }
    }

    protected void parseAttributes(WirelessCameraInstallPayloadVariable response, XmlPullParser parser) 
    {
    	
    }
}
