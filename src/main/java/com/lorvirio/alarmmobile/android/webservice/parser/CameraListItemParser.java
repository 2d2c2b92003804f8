/*
 * Builds one CameraListItem from a camera element whose tag name is given at construction.
 * Attributes come from that tag, and the "ptp", "ptpi" and "duav" children are handed to their own
 * parsers. The walk ends at the closing tag of the element it began on, found by comparing depths.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListItemParser extends BaseParser<CameraListItem>
{
    public CameraListItemParser(String elementName)
    {
        this.elementName = elementName;
    }

    @Override
    protected CameraListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CameraListItem response = new CameraListItem();

        // Remembered so that the END_TAG of a nested child, one level deeper, does not end the
        // loop.
        final int depth = parser.getDepth();
        while (true)
        {
            final int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                // Matching on elementName rather than a fixed tag lets the same parser serve "cli"
                // list items and the "ci" item of the installation confirmation response.
                if (name.equals(elementName))
                    parseAttributes(response, parser);
                else if (name.equals("ptp"))
                    response.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
                else if (name.equals("ptpi"))
                    response.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                else if (name.equals("duav"))
                    response.setDefaultUpstreamAudioVolume(new CameraVolumeInformationParser().parse(parser));
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
                break;

            // Moves to the next start or end tag, skipping whitespace, and throws
            // XmlPullParserException on other text. CameraVolumeInformationParser reads only
            // attributes, so after "duav" this call moves on from that element's start tag.
            parser.nextTag();
        }

        return response;
    }

    protected void parseAttributes(CameraListItem response, XmlPullParser parser)
    {
        // This first group uses getAttributeValue directly: absent string attributes stay null,
        // and Boolean.parseBoolean turns an absent flag into false.
        response.setMacAddress(parser.getAttributeValue(null, "ma"));
        response.setCameraDescription(parser.getAttributeValue(null, "cd"));
        response.setSupportsPanTilt(Boolean.parseBoolean(parser.getAttributeValue(null, "spt")));
        response.setLocalEndpoint(parser.getAttributeValue(null, "le"));
        response.setPublicEndpoint(parser.getAttributeValue(null, "pe"));
        response.setVpnEndpoint(parser.getAttributeValue(null, "ve"));
        response.setLogin(parser.getAttributeValue(null, "l"));
        response.setPassword(parser.getAttributeValue(null, "p"));
        response.setLocalConnectionMayWork(Boolean.parseBoolean(parser.getAttributeValue(null, "lcmw")));
        response.setSupportsRecordNow(Boolean.parseBoolean(parser.getAttributeValue(null, "srn")));
        response.setSupportsCenterCamera(Boolean.parseBoolean(parser.getAttributeValue(null, "scc")));
        // Unlike the lines above, "did" goes through the helper with -1 as its fallback before
        // Integer.parseInt.
        response.setDeviceId(Integer.parseInt(getAttributeValue(parser, null, "did", -1)));
        // From here the helpers take explicit fallbacks: empty strings for tokens, times and
        // endpoints; true for the RTSP, MJPEG and mobile-resolution flags; false for the other
        // flags; 0 for the connection type; and -1 for the zoom threshold.
        response.setCameraSessionToken(getString(parser, "sid", ""));
        response.setLocalRtspEndpoint(getString(parser, "lre", ""));
        response.setPublicRtspEndpoint(getString(parser, "pre", ""));
        response.setVpnRtspEndpoint(getString(parser, "re", ""));
        response.setLocalUpstreamAudioEndpoint(getString(parser, "luae", ""));
        response.setPublicUpstreamAudioEndpoint(getString(parser, "puae", ""));
        response.setVpnUpstreamAudioEndpoint(getString(parser, "uae", ""));
        response.setSupportsRtspStreaming(getBoolean(parser, "srt", true));
        response.setSupportsMJpegStreaming(getBoolean(parser, "smj", true));
        response.setCameraSessionTokenExpirationTimeUtc(getString(parser, "cstet", ""));
        response.setSupportsDownStreamAudio(getBoolean(parser, "sdsa", false));
        response.setSupportsUpstreamAudio(getBoolean(parser, "susa", false));
        response.setStreamConnectionType(getInteger(parser, "sct", 0));
        response.setSupportsMobileResolutionCommands(getBoolean(parser, "sclvrfm", true));
        response.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
        response.setDirectEndpoint(getString(parser, "de", ""));
        response.setRtspDirectEndpoint(getString(parser, "dre", ""));
        response.setDirectUpstreamAudioEndpoint(getString(parser, "duae", ""));
        response.setSupportsEnhancedMode(getBoolean(parser, "sem", false));
        response.setEnhancedModeZoomThreshold(getDouble(parser, "emzt", -1));
        response.setIsInEnhancedMode(getBoolean(parser, "iiem", false));
    }

    private String elementName ;
}
