/*
 * Builds one WirelessCameraInstallCommand from a "cc" element. The tag's attributes supply the
 * command fields, and nested lists supply response types, error response types, payload variables
 * and split-on strings. doParse walks tags from its starting depth until the matching end tag.
 * Each recognised list element goes to its own list parser, given the name of that list's item
 * element. Start tags it does not recognise are passed over by nextTag without being read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessCameraInstallCommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WirelessCameraInstallCommandListItemParser extends BaseParser <WirelessCameraInstallCommand>
{
    @Override
    protected WirelessCameraInstallCommand doParse(XmlPullParser parser) 
            throws XmlPullParserException, IOException 
    {
        WirelessCameraInstallCommand response = new WirelessCameraInstallCommand(); 
        
        // End tags of nested elements are deeper than this, so only the command's own closing tag
        // returns.
        int startingDepth = parser.getDepth();
        while (true) 
        {
            final int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                final String name = parser.getName();
                // WirelessCameraInstallCommandListParser uses "cc" as its item name, so the first
                // tag seen here is normally the command tag itself.
                if(name.equals("cc"))
                    parseAttributes(response, parser);
                else
	                switch (name)
	                {
		                // response types
		                case "restl": 
		                    // Collects the integer contents of "rest" entries as the expected
		                    // response types.
		                    IntegerListParser parserResponseTypes = new IntegerListParser("rest");
		                    response.setResponseTypes(parserResponseTypes.parse(parser)); 
		                    break;
		                case "exl": 
		                    // Same shape as the response types, but from "ex" entries inside
		                    // "exl".
		                    IntegerListParser parserErrorResponseTypes = new IntegerListParser("ex");
		                    response.setErrorResponseTypes(parserErrorResponseTypes.parse(parser)); 
		                    break;
		                case "pvl":
		                    // The item name "pv" goes to the list parser, which passes it on to
		                    // each item parser so that it can spot the variable's own tag.
		                    WirelessCameraInstallPayloadVariableListParser parserPayloadVariables = new WirelessCameraInstallPayloadVariableListParser("pv");
		                    response.setPayloadVariables(parserPayloadVariables.parse(parser));
		                    break;
		                case "spol":
		                	// Each "spo" entry becomes a string in the split-on list.
		                	StringListParser parserSplitOn = new StringListParser("spo");
		                	response.setSplitOn(parserSplitOn.parse(parser));
		                	break;
		            }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
                return response;

            // Advances to the next start or end tag, skipping whitespace; unrecognised start tags
            // are passed over this way.
            parser.nextTag();
        }
    }

    protected void parseAttributes(final WirelessCameraInstallCommand response, final XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        // -1 is passed as the fallback for absent numeric attributes. The helper's result goes
        // through Integer.parseInt, which throws NumberFormatException on non-numeric text.
        response.setCommandType(Integer.parseInt(this.getAttributeValue(parser, null, "ct", -1)));
        response.setRequestType(Integer.parseInt(this.getAttributeValue(parser, null, "reqt", -1)));
        // Server, URI, payload and port fall back to empty strings; the port is kept as text and
        // not parsed.
        response.setServer(this.getAttributeValue(parser, null, "serv", ""));
        response.setUri(this.getAttributeValue(parser, null, "uri", ""));
        response.setPayload(this.getAttributeValue(parser, null, "pay", ""));
        response.setCommandId(Integer.parseInt(this.getAttributeValue(parser, null, "cmid", -1)));
        response.setJumpTo(Integer.parseInt(this.getAttributeValue(parser, null, "jt", -1)));
        response.setCommandAction(Integer.parseInt(this.getAttributeValue(parser, null, "ca", -1)));
        response.setPort(this.getAttributeValue(parser, null, "prt", ""));
    }
}
