/*
 * Reads one digital locker item: its attributes first, then its child elements, where a "dlfl"
 * child becomes the item's field list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerItemParser extends BaseParser<DigitalLockerItem> {
    /**
     * Must be called with the parser on the item's start tag. The three attributes are read before
     * the loop because after nextTag they would belong to another element.
     */
    protected void parseAttributes(DigitalLockerItem item, XmlPullParser parser) throws IOException, XmlPullParserException {
        item.setItemName(getAttributeValue(parser, null, "in", ""));
        item.setItemTypeName(getAttributeValue(parser, null, "itn", ""));
        item.setItemId(Integer.parseInt(getAttributeValue(parser, null, "iid", - 1)));

        // XmlPullParser reports the same depth for an element's start and end tags, so this depth
        // marks the item's own closing tag, and deeper end tags do not stop the loop.
        int startingDepth = parser.getDepth();

        // Walk the child tags until this item's closing tag is reached
        while (true) {
            int event = parser.getEventType();
            String name;

            if (event == XmlPullParser.START_TAG) {

                name = parser.getName();

                // Only "dlfl" is acted on. The item's own start tag and other child start tags
                // fall through and are stepped over by nextTag.
                switch (name) {
                    case "dlfl":
                        item.setFieldsList(new DigitalLockerFieldsListParser().parse(parser));
                        break;
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth) {
                break;
            }

            // nextTag skips whitespace but throws XmlPullParserException on other text between
            // tags.
            parser.nextTag();
        }
    }


    @Override
    protected DigitalLockerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DigitalLockerItem item = new DigitalLockerItem();

        parseAttributes(item, parser);

        return item;
    }
}
