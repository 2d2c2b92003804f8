/*
 * Reads one digital locker field from the attributes of the current element. doParse creates a
 * DigitalLockerFieldItem and calls parseAttributes to set its name, id, value and type.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerFieldParser extends BaseParser<DigitalLockerFieldItem> {

    @Override
    protected DigitalLockerFieldItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DigitalLockerFieldItem item = new DigitalLockerFieldItem();

        parseAttributes(item, parser);

        return item;
    }

    protected void parseAttributes(DigitalLockerFieldItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // This getAttributeValue overload takes a fallback: "" for the text attributes and -1 for
        // the numeric ones.
        response.setFieldName(getAttributeValue(parser, null, "name", ""));
        // Numeric fields pass the helper's result through Integer.parseInt, with -1 given as the
        // fallback.
        response.setFieldId(Integer.parseInt(getAttributeValue(parser, null, "fi", -1)));
        response.setValue(getAttributeValue(parser, null, "val", ""));
        response.setFieldType(Integer.parseInt(getAttributeValue(parser, null, "ft", -1)));
    }
}
