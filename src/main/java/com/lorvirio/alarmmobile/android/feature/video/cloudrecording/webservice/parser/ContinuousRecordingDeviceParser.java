/*
 * Reads one device element into a ContinuousRecordingDevice by walking its child tags and passing
 * cam, svrp and crp children to CameraListItemParser, SVRPropertiesParser and
 * CloudRecordingPropertiesParser. The loop notes the starting depth and returns at the end tag
 * with that same depth, so it consumes exactly the element it began on. Tags with any other name
 * are stepped over.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuousRecordingDeviceParser extends BaseParser<ContinuousRecordingDevice> {

    @Override
    protected ContinuousRecordingDevice doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ContinuousRecordingDevice response = new ContinuousRecordingDevice();
        String curTagName;

        // A START_TAG and its matching END_TAG report the same depth. Comparing against this value
        // therefore finds this element's own close, not a child's.
        int startingDepth = parser.getDepth();

        while (true) {
            int event = parser.getEventType();
            switch (event) {
                // The first pass sees this element's own start tag, whose name matches none of the
                // three, so nothing is set. After a child parser returns, the parser sits on that
                // child's end tag, one level deeper than startingDepth.
                case XmlPullParser.START_TAG:
                    curTagName = parser.getName();
                    if (curTagName.equals("cam")) {
                        response.setAssociatedCamera(new CameraListItemParser("cam").parse(parser));
                    } else if (curTagName.equals("svrp")) {
                        response.setSVRProperties(new SVRPropertiesParser().parse(parser));
                    } else if (curTagName.equals("crp")) {
                        response.setCloudRecordingProperties(new CloudRecordingPropertiesParser().parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Stop at the closing tag of the element this parser started on
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
                    break;
            }
            // nextTag moves to the next start or end tag and throws if non-whitespace text lies in
            // between.
            parser.nextTag();
        }
    }
}
