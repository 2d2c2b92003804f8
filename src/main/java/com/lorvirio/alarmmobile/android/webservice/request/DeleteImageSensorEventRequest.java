/*
 * Posts "DeleteImageSensorEvent" with the event id and turns the reply into a
 * DeleteImageSensorEventResponse through its parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteImageSensorEventResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Deletes one image sensor event (and so its images).
 */
public class DeleteImageSensorEventRequest extends BaseTokenRequest<DeleteImageSensorEventResponse> {

    public DeleteImageSensorEventRequest(int customerId, long eventId) {
        super(customerId);
        // The id is a long sent as decimal text; for example, 4294967296 goes out as "4294967296",
        // a value an int could not hold.
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected DeleteImageSensorEventResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteImageSensorEventResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "DeleteImageSensorEvent";
    }
}
