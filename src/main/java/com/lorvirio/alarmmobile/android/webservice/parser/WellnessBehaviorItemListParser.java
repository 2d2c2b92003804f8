/*
 * Builds one WellnessBehaviorItem per "wbi" element by walking its subtree up to the end tag at
 * the starting depth. The "wbi" start tag gives the name, description, subtype, average and
 * standard deviation. A "bvl" child is read by an IntegerListParser for "v" elements, and its
 * result replaces the empty value list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WellnessBehaviorItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "wbi" behavior elements of a "wbl" list. The daily values sit in a "bvl" child as
 * "v" text elements, oldest first; a negative value marks a day without data.
 */
public class WellnessBehaviorItemListParser extends ArrayListParser<WellnessBehaviorItem>
{
    @Override
    protected WellnessBehaviorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WellnessBehaviorItem item = new WellnessBehaviorItem();
        // The list starts empty, so an item without a "bvl" child still has a list.
        item.setBehaviorValues(new ArrayList<Integer>());

        int startingDepth = parser.getDepth();
        while (true)
        {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                if (tag.equals("wbi"))
                {
                    item.setBehaviorName(parser.getAttributeValue(null, "bn"));
                    item.setBehaviorDescription(parser.getAttributeValue(null, "bd"));
                    // "bst" must be integer text, and "ba" and "bsd" decimal text.
                    // Double.parseDouble accepts forms such as "2.5" or "1e3" and throws on null.
                    item.setBehaviorSubType(Integer.parseInt(parser.getAttributeValue(null, "bst")));
                    item.setBehaviorAverage(Double.parseDouble(parser.getAttributeValue(null, "ba")));
                    item.setBehaviorStandardDeviation(Double.parseDouble(parser.getAttributeValue(null, "bsd")));
                }
                else if (tag.equals("bvl"))
                {
                    item.setBehaviorValues(new IntegerListParser("v").parse(parser));
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
            {
                break;
            }

            // Advances to the next start or end tag; text other than whitespace between tags makes
            // nextTag throw.
            parser.nextTag();
        }

        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "wbi";
    }
}
