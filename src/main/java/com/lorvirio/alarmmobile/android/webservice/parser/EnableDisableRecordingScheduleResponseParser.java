/*
 * Builds an EnableDisableRecordingScheduleResponse from the XML reply rooted at "edrsr", reading a
 * single success flag from its attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnableDisableRecordingScheduleResponseParser extends BaseResponseParser<EnableDisableRecordingScheduleResponse> {

    @Override
    protected EnableDisableRecordingScheduleResponse doParse(final XmlPullParser parser) throws
            XmlPullParserException, IOException {
        final EnableDisableRecordingScheduleResponse response = new EnableDisableRecordingScheduleResponse();
        // The root element name is passed to parseResponse together with the new response object,
        // which the attribute override below then fills.
        parseResponse("edrsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final EnableDisableRecordingScheduleResponse response, final XmlPullParser parser)
    {
        // No super.parseAttributes call is made here, so within this method only "s" is read. A
        // missing "s" yields null, and Boolean.parseBoolean(null) is false, so an absent flag
        // reads as failure.
        response.setSuccess(Boolean.parseBoolean(parser.getAttributeValue(null, "s")));
    }
}
