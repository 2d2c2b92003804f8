/*
 * Reads one sensor element's attributes into a RemoteTemperatureSensorItem: ids, description,
 * pairing and malfunction flags, temperature data and update status.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemParser extends BaseParser<RemoteTemperatureSensorItem> {
    @Override
    protected RemoteTemperatureSensorItem doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        RemoteTemperatureSensorItem response = new RemoteTemperatureSensorItem();
        parseAttributes(response, xmlParser);
        return response;
    }

    protected void parseAttributes(RemoteTemperatureSensorItem response, XmlPullParser xmlParser) {
        // Ids default to -1, flags to false and the description to the empty string.
        response.setDeviceId(getInteger(xmlParser, "did", -1));
        response.setDescription(getString(xmlParser, "desc", ""));
        response.setIsPaired(getBoolean(xmlParser, "paired", false));
        // Pairing arrives as a flag plus a paired device id, each with its own default, so a
        // missing id gives -1 even when paired is true.
        response.setPairedDeviceId(getInteger(xmlParser, "pdid", -1));
        response.setIsInMalfunction(getBoolean(xmlParser, "mal", false));
        // Temperature falls back to 0.0, while the step falls back to 1.0 rather than zero.
        response.setCurrentTempConverted(getDouble(xmlParser, "temp", 0.0));
        response.setStepValue(getDouble(xmlParser, "step", 1.0));
        response.setTemperatureIsOutsideOfThreshold(getBoolean(xmlParser, "iott", false));
        response.setUpdateCommandWasSent(getBoolean(xmlParser, "ucws", false));
        response.setCustomerId(getInteger(xmlParser, "cid", -1));
        response.setHasRealValue(getBoolean(xmlParser, "hrv", false));
    }
}
