/*
 * Builds one RecordingsListItem per "rli" element by walking its subtree with nextTag. The "rli"
 * start tag fills the schedule fields, and each nested "rlci" start tag adds a camera. The walk
 * stops on the schedule's own end tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "rli" recording schedule elements of an "rl" list. Each schedule carries its cameras
 * as "rlci" children.
 */
public class RecordingsListItemListParser extends ArrayListParser<RecordingsListItem>
{
    @Override
    protected RecordingsListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RecordingsListItem item = new RecordingsListItem();
        ArrayList<RecordingsListCameraItem> cameraList = new ArrayList<RecordingsListCameraItem>();
        // The list is attached before the walk and filled in place, so a schedule without cameras
        // ends up with an empty list.
        item.setCameraList(cameraList);

        // Walks the schedule's subtree up to its own end tag.
        int startingDepth = parser.getDepth();
        while (true)
        {
            int event = parser.getEventType();

            // Any start tag other than "rli" or "rlci" is passed over unread.
            if (event == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                if (tag.equals("rli"))
                {
                    // If "sid" or "t" is absent, parseInt throws. "en" and "ex" become true only
                    // for "true" in any letter case, and absent or other text gives false.
                    item.setScheduleId(Integer.parseInt(parser.getAttributeValue(null, "sid")));
                    item.setRecordingDescription(parser.getAttributeValue(null, "rd"));
                    item.setTimeframe(parser.getAttributeValue(null, "tf"));
                    item.setType(Integer.parseInt(parser.getAttributeValue(null, "t")));
                    item.setEnabled(Boolean.parseBoolean(parser.getAttributeValue(null, "en")));
                    item.setException(Boolean.parseBoolean(parser.getAttributeValue(null, "ex")));
                }
                else if (tag.equals("rlci"))
                {
                    RecordingsListCameraItem camera = new RecordingsListCameraItem();
                    camera.setCameraDescription(parser.getAttributeValue(null, "cd"));
                    camera.setMacAddress(parser.getAttributeValue(null, "ma"));
                    // A camera without a channel is sent as -1 and shown without a suffix.
                    String channel = parser.getAttributeValue(null, "ch");
                    camera.setChannel(channel != null ? Integer.parseInt(channel) : -1);
                    cameraList.add(camera);
                }
            }
            else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth)
            {
                // Start and end tags of one element report the same depth. For example, with "rli"
                // at depth 3 its "rlci" ends are at depth 4, so only the schedule's own end tag
                // stops the walk.
                break;
            }

            // nextTag skips whitespace but throws on any other text, so the content must consist
            // of elements only.
            parser.nextTag();
        }

        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "rli";
    }
}
