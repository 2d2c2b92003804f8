/*
 * Reads an svrp element into SVRProperties. It walks tags from the current position, takes
 * attributes from the svrp start tag itself, and hands an svr child to CameraListItemParser. It
 * returns at the end tag whose depth matches the starting depth, so it consumes exactly the
 * element it began on.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.SVRProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRPropertiesParser extends BaseParser<SVRProperties> {

    @Override
    protected SVRProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SVRProperties response = new SVRProperties();
        String curTagName;

        // The parser must already be on the svrp start tag. Its END_TAG reports this same depth,
        // which is what ends the loop.
        int startingDepth = parser.getDepth();

        while (true) {
            int event = parser.getEventType();
            switch (event) {
                case XmlPullParser.START_TAG:
                    curTagName = parser.getName();
                    // The first pass sees the svrp start tag itself, which is the only point where
                    // the attributes are read. If this method were entered on a different tag, the
                    // attributes would keep their defaults.
                    if (curTagName.equals("svrp")) {
                        parseAttributes(response, parser);
                    } else if (curTagName.equals("svr")) {
                        // After the camera parser returns, the parser sits on the svr end tag, one
                        // level below startingDepth, so the loop continues.
                        response.setSVR(new CameraListItemParser("svr").parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Stop at the closing tag of the element this parser started on
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
                    break;
            }
            // nextTag skips whitespace but throws on other text between tags.
            parser.nextTag();
        }
    }

    protected void parseAttributes(SVRProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setIsResponding(getBoolean(parser, "ir", false));
        // Defaults apply when attributes are absent: not responding, channel -1, and an empty
        // install date. The connection type is whatever fromInt returns for 0.
        response.setCameraChannel(getInteger(parser, "ch", -1));
        response.setInstallDateUtc(getString(parser, "id", ""));
        response.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", 0)));
    }

}
