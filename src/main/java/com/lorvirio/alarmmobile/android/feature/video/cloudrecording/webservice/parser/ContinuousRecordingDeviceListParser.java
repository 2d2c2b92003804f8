/*
 * Configures ArrayListParser for a list of continuous-recording devices. It names "crdli" as the
 * list-item tag and parses each item with a fresh ContinuousRecordingDeviceParser; walking the
 * list and collecting the items is left to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingDeviceListParser extends ArrayListParser<ContinuousRecordingDevice> {
    @Override
    protected ContinuousRecordingDevice doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each item is read by the depth-bounded loop in ContinuousRecordingDeviceParser, which
        // picks up the cam, svrp and crp children.
        return new ContinuousRecordingDeviceParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "crdli";
    }
}
