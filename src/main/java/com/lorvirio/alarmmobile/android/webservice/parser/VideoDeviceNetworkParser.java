/*
 * Builds a VideoDeviceNetwork from the element the pull parser is on, reading network settings
 * from tag attributes and a list of available IPs from a nested element. doParse first reads
 * attributes from the current start tag. It then walks tags with nextTag until it reaches the end
 * tag at the starting depth. An "snc" child runs the same attribute reads again, overwriting the
 * earlier values, and an "ipa" child is handed to a StringListParser that collects "ipai" entries.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.android.webservice.response.WifiEncryptionTypeEnum;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoDeviceNetworkParser extends BaseParser <VideoDeviceNetwork> 
{
    @Override
    protected VideoDeviceNetwork doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        VideoDeviceNetwork response = new VideoDeviceNetwork();
        // Reads from the starting tag itself; absent attributes fall back to empty strings, and
        // encryption falls back to NONE.
        parseAttributes(response, parser);
        
        // Nested end tags sit deeper than this depth, so only the element's own closing tag ends
        // the loop.
        int startingDepth = parser.getDepth();
        while (true) 
        {
            final int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                final String name = parser.getName();
                if (name.equals("snc")) 
                    parseAttributes(response, parser);
                else if (name.equals("ipa")) 
                {
                    StringListParser parserAvailableIps = new StringListParser("ipai");
                    response.setAvailableIpsInTheSubnet(parserAvailableIps.parse(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
                return response;
            
            // nextTag skips whitespace text and throws XmlPullParserException if it meets any
            // other event than a start or end tag.
            parser.nextTag();
        }
    }   
    
    protected void parseAttributes(VideoDeviceNetwork response, XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        response.setGatewayAddress(this.getString(parser, "gwa", ""));
        response.setSubnetMask(this.getString(parser, "sm", ""));
        // "et" is read as an int whose fallback is NONE's own value, so an absent attribute maps
        // back to NONE through fromInt.
        response.setWifiEncryptionTypeEnum(WifiEncryptionTypeEnum.fromInt(this.getInteger(parser, "et", WifiEncryptionTypeEnum.NONE.getValue())));
        response.setDns1(this.getString(parser, "dns1", ""));
        response.setDns2(this.getString(parser, "dns2", ""));
    }
}
