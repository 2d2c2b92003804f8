/*
 * Turns one event element into a ContinuousRecordingEvent from the current tag's attributes alone.
 * doParse creates the object and parseAttributes fills in start and stop times as strings, a
 * seconds value, and an event type.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingEventParser extends BaseParser<ContinuousRecordingEvent> {
    @Override
    protected ContinuousRecordingEvent doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ContinuousRecordingEvent response = new ContinuousRecordingEvent();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(ContinuousRecordingEvent response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setStartTimeUtc(getString(parser, "stt", ""));
        response.setStopTimeUtc(getString(parser, "spt", ""));
        response.setEventInSeconds(getInteger(parser, "eis", 0));
        // A missing "et" becomes VIDEO_UNAVAILABLE by way of its integer value. A missing "eis"
        // gives 0, and missing times give empty strings.
        response.setEventType(ContinuousRecordingEventType.fromInt(getInteger(parser, "et", ContinuousRecordingEventType.VIDEO_UNAVAILABLE.getValue())));
    }
}
