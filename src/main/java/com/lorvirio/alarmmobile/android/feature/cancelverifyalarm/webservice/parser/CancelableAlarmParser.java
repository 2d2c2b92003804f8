/*
 * Reads one cancelable alarm starting at its own opening element. It walks forward tag by tag,
 * reading alarm attributes from the element named by the tag name, handing any "dal" element to
 * the device list parser and ignoring other tags. It returns when it reaches the end tag at the
 * depth where it started.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmParser extends BaseParser<CancelableAlarm> {

    /**
     * Element whose attributes hold the alarm fields; "cai" by default, or a caller-chosen name
     * when parsed as a list entry.
     */
    private String mTagName;

    public CancelableAlarmParser() {
        mTagName = "cai";
    }

    public CancelableAlarmParser(String tagName) {
        mTagName = tagName;
    }

    @Override
    protected CancelableAlarm doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CancelableAlarm response = new CancelableAlarm();
        // End tags report the same depth as their start tag, so matching this depth finds the
        // closing tag of the starting element and not of a nested one.
        int startingDepth = parser.getDepth();

        //Precondition: we are on the start node
        while (true) {
            int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if (name.equals(mTagName)) {
                    parseAttributes(response, parser);
                }
                else if (name.equals("dal")) {
                    response.setAlarmDevices(new CancelableAlarmDevicesListParser().parse(parser));
                }
            }
            else if (type == XmlPullParser.END_TAG && parser.getDepth() == startingDepth) {
                return response;
            }
            parser.nextTag();
        }
    }

    /**
     * Defaults apply when an attribute is absent: empty strings, an event id of 0, a customer id
     * of -1, and false for both flags.
     */
    protected void parseAttributes(CancelableAlarm response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        response.setCardHideDateUTC(getString(parser, "chd", ""));
        response.setButtonsHideDateUtc(getString(parser, "bhd", ""));
        response.setAlarmEventLongMessage(getString(parser, "aelm", ""));
        response.setAlarmEventShortMessage(getString(parser, "aesm", ""));
        response.setCancelVerifyAlarmEventId(getLong(parser, "cvaeid", 0));
        response.setCustomerId(getInteger(parser, "cid", -1));
        response.setWasCommandSentToCentralStation(getBoolean(parser, "cwstcs", false));
        response.setVerify(getBoolean(parser, "iv", false));
    }
}
