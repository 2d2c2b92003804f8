/*
 * Reads a list of WirelessCameraInstallPayloadVariable items whose element name is given at
 * construction. The same name is passed to each item parser so that it can recognise the tag
 * carrying the variable.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallPayloadVariable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallPayloadVariableListParser extends ArrayListParser <WirelessCameraInstallPayloadVariable>
{
    /**
     * Serves both as the list's item name and as the name handed to each item parser.
     */
    private String mListElementName;
    
    public WirelessCameraInstallPayloadVariableListParser(String name)
    {
        mListElementName = name;
    }
    
    @Override
    protected String getListElementName() 
    {
        return mListElementName; 
    }

    @Override
    protected WirelessCameraInstallPayloadVariable doParseListElement(XmlPullParser parser) 
            throws XmlPullParserException, IOException 
    {
    	// A new item parser per element, given the same item name this list matches on.
    	WirelessCameraInstallPayloadVariableParser itemParser = new WirelessCameraInstallPayloadVariableParser(mListElementName);
        return itemParser.parse(parser);
    }
}
