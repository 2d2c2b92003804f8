/*
 * Parses the device-list reply rooted at "gcrdlr" through BaseResponseParser.parseResponse, using
 * two overrides. parseInnerNode sends the "crdl" child to ContinuousRecordingDeviceListParser to
 * build the device list. parseAttributes adds the error flag and message on top of the base
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingDeviceListResponseParser extends BaseResponseParser<GetContinuousRecordingDeviceListResponse> {

    @Override
    protected GetContinuousRecordingDeviceListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingDeviceListResponse response = new GetContinuousRecordingDeviceListResponse();

        parseResponse("gcrdlr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetContinuousRecordingDeviceListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only "crdl" is handled here. Every other child name is passed to the base implementation
        // so that its handling still applies.
        switch (nodeName) {
            case "crdl": {
                response.setContinuousRecordingDeviceList(new ContinuousRecordingDeviceListParser().parse(parser));
            }
            break;
            default: {
                super.parseInnerNode(nodeName, response, parser);
            }
            break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingDeviceListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // When absent, "he" reads as false and "e" as an empty string.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
