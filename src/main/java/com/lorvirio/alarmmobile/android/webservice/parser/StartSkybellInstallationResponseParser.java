/*
 * Builds a StartSkybellInstallationResponse from the "ssir" element, with parseResponse driving
 * the walk. parseAttributes reads the base attributes, then the invite token, ping address and
 * port, a server error flag and an error message. parseInnerNode sends four known child elements
 * to dedicated parsers and hands any other name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartSkybellInstallationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartSkybellInstallationResponseParser extends BaseResponseParser<StartSkybellInstallationResponse>
{
    @Override
    protected StartSkybellInstallationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartSkybellInstallationResponse response = new StartSkybellInstallationResponse();

        parseResponse("ssir", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(StartSkybellInstallationResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        response.setInviteToken(getAttributeValue(parser, null, "it", ""));
        response.setPingIp(getAttributeValue(parser, null, "pi", ""));
        // The ping port is stored as the raw string, with "" as the fallback passed; it is not
        // converted to a number here.
        response.setPingPort(getAttributeValue(parser, null, "pp", ""));
        response.setServerError(getBoolean(parser, "se", false));
        response.setErrorMessage(getString(parser, "em", ""));
    }

    @Override
    protected void parseInnerNode(String name, StartSkybellInstallationResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // A switch on a String compares with equals, so matching is case-sensitive, and a null
        // name would throw NullPointerException.
        switch (name) {
            case "ccl":
                response.setCoAPCallList(new WirelessCameraInstallCommandListParser().parse(parser));
                break;
            case "snc":
                response.setVideoDeviceNetwork(new VideoDeviceNetworkParser().parse(parser));
                break;
            case "wnl":
                // Each wni child inside wnl contributes its text content as one network name.
                response.setSkybellNetworkNames(new StringListParser("wni").parse(parser));
                break;
            case "etfml":
                response.setEnumToWildcardMappingList(new FlagToEnumMappingListParser("etfm").parse(parser));
                break;
            default:
                // Names not listed above go to the base class, so its own child handling still
                // applies.
                super.parseInnerNode(name, response, parser);
        }
    }
}
