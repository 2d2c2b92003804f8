/*
 * Builds one WellnessActivityItem per "wsa" element by walking the element's subtree until the end
 * tag at the starting depth. The "wsa" start tag supplies the sensor fields. An "ocel" or "nel"
 * child is handed to the nested SensorEventListParser, whose result replaces the matching list.
 * That nested parser turns each "e" element into a WellnessSensorActivityItem from its attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessSensorActivityItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "wsa" sensor activity elements of a "wsal" list. Each sensor holds its open/close
 * events in an "ocel" child and its notification events in an "nel" child, both lists of "e"
 * elements.
 */
public class WellnessActivityItemListParser extends ArrayListParser<WellnessActivityItem>
{
    @Override
    protected WellnessActivityItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WellnessActivityItem item = new WellnessActivityItem();
        // Both lists start empty, so a sensor without events still iterates safely.
        item.setOpenCloseEvents(new ArrayList<WellnessSensorActivityItem>());
        item.setNotificationEvents(new ArrayList<WellnessSensorActivityItem>());

        // This is the depth of the "wsa" start tag; its end tag reports the same depth, and the
        // end tags of its children are deeper.
        int startingDepth = parser.getDepth();
        while (true)
        {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG)
            {
                // Unknown tags reach default and are skipped.
                switch (parser.getName())
                {
                    case "wsa":
                        item.setSensorName(parser.getAttributeValue(null, "sn"));
                        item.setSensorLocation(parser.getAttributeValue(null, "sl"));
                        // "ss" and "st" must be integer text; if either is absent,
                        // Integer.parseInt throws NumberFormatException.
                        item.setSensorStatus(Integer.parseInt(parser.getAttributeValue(null, "ss")));
                        item.setSensorType(Integer.parseInt(parser.getAttributeValue(null, "st")));
                        break;
                    case "ocel":
                        // The sub-parser's list replaces the empty one set above, so a second
                        // "ocel" child would replace the first list rather than add to it.
                        item.setOpenCloseEvents(new SensorEventListParser().parse(parser));
                        break;
                    case "nel":
                        item.setNotificationEvents(new SensorEventListParser().parse(parser));
                        break;
                    default:
                        break;
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
            {
                break;
            }

            // Moves to the next start or end tag; text other than whitespace makes nextTag throw.
            parser.nextTag();
        }

        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "wsa";
    }

    /**
     * Parses the "e" events of one sensor: the event date (GMT XML date), type and priority.
     */
    private static class SensorEventListParser extends ArrayListParser<WellnessSensorActivityItem>
    {
        @Override
        protected WellnessSensorActivityItem doParseListElement(XmlPullParser parser)
        {
            // "ed" is kept as unparsed text, while "et" and "p" must be integer text or parseInt
            // throws.
            WellnessSensorActivityItem event = new WellnessSensorActivityItem();
            event.setEventDate(parser.getAttributeValue(null, "ed"));
            event.setEventType(Integer.parseInt(parser.getAttributeValue(null, "et")));
            event.setPriority(Integer.parseInt(parser.getAttributeValue(null, "p")));
            return event;
        }

        @Override
        protected String getListElementName()
        {
            return "e";
        }
    }
}
