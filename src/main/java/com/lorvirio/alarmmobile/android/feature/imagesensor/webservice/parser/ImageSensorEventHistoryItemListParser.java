/*
 * Parses a list of image sensor event history entries. It gives the base ArrayListParser the "liu"
 * element name and a per-element step that passes each entry to the shared EventHistoryItemParser,
 * so the entries come out as the same EventHistoryItem type the upload and gallery rows wrap.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryItemParser;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorEventHistoryItemListParser extends ArrayListParser<EventHistoryItem> {

    @Override
    protected EventHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EventHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "liu";
    }
}
