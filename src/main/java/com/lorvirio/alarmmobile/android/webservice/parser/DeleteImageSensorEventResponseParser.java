/*
 * Parses the reply to deleting an image sensor event. doParse creates a
 * DeleteImageSensorEventResponse and lets the inherited parseResponse fill it under "diser", and
 * parseAttributes adds the event status after the base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteImageSensorEventResponseParser extends BaseResponseParser<DeleteImageSensorEventResponse> {

    @Override
    protected DeleteImageSensorEventResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DeleteImageSensorEventResponse response = new DeleteImageSensorEventResponse();

        parseResponse("diser", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(DeleteImageSensorEventResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Integer.parseInt throws NumberFormatException if "ises" is absent or not numeric, so
        // this attribute is required.
        response.setImageSensorEventStatus(Integer.parseInt(parser.getAttributeValue(null, "ises")));
    }
}
