/*
 * Parses a list of "cc" elements into WirelessCameraInstallCommand objects, handing each one to a
 * new WirelessCameraInstallCommandListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallCommandListParser extends ArrayListParser <WirelessCameraInstallCommand>
{
    /**
     * Private and never reassigned in this class, so the item name is always "cc".
     */
    private String mListElementName = "cc";
    
    @Override
    protected WirelessCameraInstallCommand doParseListElement(XmlPullParser parser) 
            throws XmlPullParserException, IOException 
    {
        // A new item parser per element; it walks from "cc" to the matching end tag.
        WirelessCameraInstallCommandListItemParser itemParser = new WirelessCameraInstallCommandListItemParser();
        return itemParser.parse(parser);
    }

    @Override
    protected String getListElementName() 
    {
        return mListElementName; 
    }
}
