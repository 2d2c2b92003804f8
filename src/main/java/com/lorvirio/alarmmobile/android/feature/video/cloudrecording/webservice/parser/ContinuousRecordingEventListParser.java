/*
 * Configures ArrayListParser for a list of recording events. It names "eli" as the list-item tag
 * and parses each item with a fresh ContinuousRecordingEventParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingEventListParser extends ArrayListParser<ContinuousRecordingEvent> {
    @Override
    protected ContinuousRecordingEvent doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // ContinuousRecordingEventParser reads only the attributes of the current tag.
        return new ContinuousRecordingEventParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "eli";
    }
}
