/*
 * Reads one "pgd" element into a PushGeoDevice. It walks tag by tag until the element that was
 * current at the start is closed, taking name, id and type from the "pgd" start tag it meets.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushGeoDeviceItemParser extends BaseParser<PushGeoDevice> {

    @Override
    protected PushGeoDevice doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        PushGeoDevice response = new PushGeoDevice();

        // Depth of the current element. The loop stops at the first end tag back at this depth,
        // which is the close of that element; for example, for an empty element at depth 3 it
        // stops on the very next tag.
        int startingDepth = xmlParser.getDepth();

        while (true) {
            int event = xmlParser.getEventType();

            if (event == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                // Other start tags inside are skipped. A nested "pgd" would overwrite the values
                // read earlier.
                if (tagName.equals("pgd")) {
                    parseAttributes(response, xmlParser);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (xmlParser.getDepth() == startingDepth) {
                    break;
                }
            }
            // nextTag skips whitespace but throws XmlPullParserException on other text. After the
            // break, the parser stays on the closing end tag.
            xmlParser.nextTag();
        }

        return response;
    }

    protected void parseAttributes(PushGeoDevice pushGeoDevice, XmlPullParser xmlParser) {
        pushGeoDevice.setDeviceName(getString(xmlParser, "dn", ""));
        pushGeoDevice.setDeviceId(getString(xmlParser, "di", ""));
        // Device type defaults to -1, while name and id default to the empty string.
        pushGeoDevice.setDeviceType(getInteger(xmlParser, "dt", -1));
    }
}
