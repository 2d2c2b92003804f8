/*
 * Builds one ActiveSensor from the attributes of the current tag: partition id, name, device type
 * and device status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveSensorStatusItemParser extends BaseParser<ActiveSensor> {

    @Override
    protected ActiveSensor doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActiveSensor activeSensorItem = new ActiveSensor();
        parseAttributes(activeSensorItem, parser);
        return activeSensorItem;
    }

    protected void parseAttributes(ActiveSensor response, XmlPullParser parser) {
        // No defaults are applied here. getAttributeValue returns null for a missing attribute and
        // Integer.parseInt then throws NumberFormatException, so pid, dt and ds must be present. A
        // missing dsd just leaves the name null.
        response.setPartitionId(Integer.parseInt(parser.getAttributeValue(null, "pid")));
        response.setActiveSensorName(parser.getAttributeValue(null, "dsd"));
        response.setDeviceType(Integer.parseInt(parser.getAttributeValue(null, "dt")));
        response.setDeviceStatus(Integer.parseInt(parser.getAttributeValue(null, "ds")));
    }
}
