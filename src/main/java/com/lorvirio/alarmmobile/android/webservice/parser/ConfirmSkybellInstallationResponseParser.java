/*
 * Parses a "csicr" installation confirmation response. Besides the shared response attributes, it
 * reads the completion, success, message and percentage values from the root tag, and builds the
 * "ci" child into a camera item using a CameraListItemParser set to that tag name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ConfirmSkybellInstallationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfirmSkybellInstallationResponseParser extends BaseResponseParser<ConfirmSkybellInstallationResponse>
{
    @Override
    protected ConfirmSkybellInstallationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ConfirmSkybellInstallationResponse response = new ConfirmSkybellInstallationResponse();
        parseResponse("csicr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, ConfirmSkybellInstallationResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch( name )
        {
            case "ci":
                // doParse is called directly on the current "ci" start tag; its walk stops at the
                // "ci" close, after which parseResponse's nextTag continues.
                response.setCameraItem(new CameraListItemParser("ci").doParse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(ConfirmSkybellInstallationResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Fallbacks: false for both flags, an empty message and 0 percent.
        response.setIsInstalationComplete(getBoolean(parser, "iic", false));
        response.setIsSuccessful(getBoolean(parser, "is", false));
        response.setMessage(getString(parser, "pm", ""));
        response.setPercentageComplete(getDouble(parser, "pc", 0));
    }
}
