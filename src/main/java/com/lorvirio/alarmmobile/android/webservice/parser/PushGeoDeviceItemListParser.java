/*
 * Collects PushGeoDevice objects from a list, parsing each "pgd" element with a new
 * PushGeoDeviceItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushGeoDeviceItemListParser extends ArrayListParser<PushGeoDevice> {
    @Override
    protected PushGeoDevice doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // The item parser walks to the element's own end tag, so the stream comes back positioned
        // at that end tag.
        return new PushGeoDeviceItemParser().parse(xmlParser);
    }

    @Override
    protected String getListElementName() {
        return "pgd";
    }
}
