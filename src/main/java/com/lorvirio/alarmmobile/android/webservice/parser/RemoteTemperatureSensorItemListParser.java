/*
 * Parses a list of remote temperature sensors, sending each matching element to a new
 * RemoteTemperatureSensorItemParser. The matched element name is "rts" unless a caller supplies
 * another.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemListParser extends ArrayListParser<RemoteTemperatureSensorItem> {
    private String mListElementName;

    public RemoteTemperatureSensorItemListParser() {
        mListElementName = "rts";
    }

    /**
     * The supplied name is stored unchanged and returned by getListElementName on every lookup.
     */
    public RemoteTemperatureSensorItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected RemoteTemperatureSensorItem doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return new RemoteTemperatureSensorItemParser().parse(xmlParser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
