/*
 * Builds a CancelableAlarmDevice from the attributes of the current element; only the device name
 * is read.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmDeviceItemParser extends BaseParser<CancelableAlarmDevice> {

    @Override
    protected CancelableAlarmDevice doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CancelableAlarmDevice response = new CancelableAlarmDevice();
        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(CancelableAlarmDevice response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // A missing "dn" attribute gives an empty name rather than null.
        response.setDeviceName(getString(parser, "dn", ""));
    }
}
