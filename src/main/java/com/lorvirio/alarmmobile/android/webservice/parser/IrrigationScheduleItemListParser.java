/*
 * Reads a list of IrrigationScheduleItem from isi child elements, creating a new
 * IrrigationScheduleItemParser for each one. IrrigationControllerItemParser uses this list parser
 * for an item's sl child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationScheduleItemListParser extends ArrayListParser<IrrigationScheduleItem> {

    @Override
    protected String getListElementName() {
        return "isi";
    }

    @Override
    protected IrrigationScheduleItem doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new IrrigationScheduleItemParser().parse(xpp);
    }
}
