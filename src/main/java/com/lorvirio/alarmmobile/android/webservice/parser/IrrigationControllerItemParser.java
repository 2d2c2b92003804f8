/*
 * Builds one IrrigationControllerItem by walking the pull parser tag by tag, from the item's start
 * tag to its matching end tag. The start tag whose name equals mListItemName supplies the item's
 * attributes through parseAttributes. zl and sl children are handed to the zone and schedule list
 * parsers. Other start tags are passed over, and the walk stops at the first end tag found at the
 * starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationControllerItemParser extends BaseParser<IrrigationControllerItem> {

    /**
     * Element name of the item itself, supplied by the list parser so the item's own tag can be
     * told apart from its nested children.
     */
    private String mListItemName;

    public IrrigationControllerItemParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected IrrigationControllerItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        IrrigationControllerItem response = new IrrigationControllerItem();

        // Depth is recorded on entry, so the parser must already sit on the item's start tag, and
        // only the item's own end tag shares this depth. Example: item at depth 3 with a zl child
        // at depth 4. The zl end tag reports depth 4 and the loop continues; the item's end tag
        // reports 3 and the item is returned.
        int listElementDepth = xpp.getDepth();

        // The return at the matching end tag is the loop's only exit. If the stream ends first,
        // nextTag throws instead of returning a partial item.
        while(true) {
            switch (xpp.getEventType()) {
                case XmlPullParser.START_TAG:
                    String nodeName = xpp.getName();

                    if (nodeName.equals(mListItemName)) {
                        parseAttributes(response, xpp);
                    } else {
                        // nested zone and schedule lists
                        switch (nodeName) {
                            // Child names other than these two match no case and are passed over,
                            // one tag at a time, by the nextTag call below.
                            case "zl": response.setZones(new IrrigationZoneItemListParser().parse(xpp)); break;
                            case "sl": response.setSchedules(new IrrigationScheduleItemListParser().parse(xpp)); break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // if this new end tag is the same level as the start tag for this inner response xml, then we're done
                    if (xpp.getDepth() == listElementDepth)
                        return response;
                    break;
            }
            // nextTag skips whitespace and moves to the next start or end tag. It throws
            // XmlPullParserException on any other content, such as non-whitespace text inside an
            // unknown child.
            xpp.nextTag();
        }
    }

    protected void parseAttributes(IrrigationControllerItem response, XmlPullParser xpp) {
        // Each read passes a fallback (0, false or an empty string) to getAttributeValue, and the
        // returned text is then converted with Integer.parseInt or Boolean.parseBoolean. Text that
        // is present but not a whole number still makes parseInt throw NumberFormatException.
        response.setId(Integer.parseInt(getAttributeValue(xpp,null, "id", 0)));
        response.setCustomerId(Integer.parseInt(getAttributeValue(xpp, null, "cid", 0)));
        response.setControllerName(getAttributeValue(xpp, null, "name", ""));
        response.setBrandId(Integer.parseInt(getAttributeValue(xpp, null, "b", 0)));
        response.setSupportsSeasonalAdjustment(Boolean.parseBoolean(getAttributeValue(xpp, null, "ssa", false)));
        response.setSeasonalAdjustmentEnabled(Boolean.parseBoolean(getAttributeValue(xpp, null, "isae", false)));
        response.setSeasonalAdjustmentPercentage(Integer.parseInt(getAttributeValue(xpp, null, "sap", 0)));
        response.setSupportsRainDelay(Boolean.parseBoolean(getAttributeValue(xpp, null, "srd", false)));
        response.setRainDelayEnabled(Boolean.parseBoolean(getAttributeValue(xpp, null, "irde", false)));
        response.setMaxRainDelayDuration(Integer.parseInt(getAttributeValue(xpp, null, "mrdd", 0)));
        response.setRainDelayDuration(Integer.parseInt(getAttributeValue(xpp, null, "rdd", 0)));
        response.setShowRainDelayDaysOnly(Boolean.parseBoolean(getAttributeValue(xpp, null, "srddo", false)));
        // Rain delay start and end times are kept as the raw strings from rdstu and rdetu; no date
        // parsing happens here.
        response.setRainDelayStartTimeUtc(getAttributeValue(xpp, null, "rdstu", ""));
        response.setRainDelayEndTimeUtc(getAttributeValue(xpp, null, "rdetu", ""));
        response.setSupportsRemoteControlStatus(Boolean.parseBoolean(getAttributeValue(xpp, null, "srcs", false)));
        // cs is the one numeric attribute whose fallback is 13 rather than 0.
        response.setControllerStatus(Integer.parseInt(getAttributeValue(xpp, null, "cs", 13)));
        response.setSupportsStopAllWatering(Boolean.parseBoolean(getAttributeValue(xpp, null, "ssaw", false)));
        response.setSupportsStartMultipleZones(Boolean.parseBoolean(getAttributeValue(xpp, null, "ssmz", false)));
        response.setZoneToShow(Integer.parseInt(getAttributeValue(xpp, null, "zts", 0)));
        response.setChildZoneWatering(Boolean.parseBoolean(getAttributeValue(xpp, null, "iczw", false)));
        response.setSupportsControllerSchedules(Boolean.parseBoolean(getAttributeValue(xpp, null, "scs", false)));
        response.setScheduleAliasId(Integer.parseInt(getAttributeValue(xpp, null, "sa", 0)));
    }
}
