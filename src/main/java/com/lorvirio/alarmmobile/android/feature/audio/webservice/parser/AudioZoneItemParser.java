/*
 * Reads one audio zone element into an AudioZoneItem. doParse walks tag events from the zone's
 * start tag to its matching end tag and copies attributes from every start tag named
 * mListItemName; nested elements with other names are stepped over. The element name can be set,
 * so a caller can match a tag other than the default "czi".
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse an AudioZoneItem.
 */
public class AudioZoneItemParser extends BaseParser<AudioZoneItem> {


    private String mListItemName;


    /**
     * Default list item name.  Used for getting the list of AudioZoneItem's in the controller element.
     */
    public AudioZoneItemParser() {
        mListItemName = "czi";
    }

    public AudioZoneItemParser(String listItemName) {
        mListItemName = listItemName;
    }


    @Override
    protected AudioZoneItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        AudioZoneItem response = new AudioZoneItem();

        // The caller must position the parser on the zone's start tag, whose end tag reports the
        // same depth. For a czi at depth 4 with a child at depth 5, the child's END_TAG at depth 5
        // is passed over and the walk returns at depth 4.
        int startingDepth = parser.getDepth();

        while(true) {

            int parserEventType = parser.getEventType();
            switch (parserEventType) {
                case XmlPullParser.START_TAG:

                    String currentElement = parser.getName();

                    if (currentElement.equals(mListItemName)) {
                        parseAttributes(response, parser);
                        break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth)
                        return response;
                    break;
            }

            // nextTag skips whitespace to the next start or end tag and throws
            // XmlPullParserException on other content, so the matching end tag is the only normal
            // exit.
            parser.nextTag();
        }
    }


    protected void parseAttributes(AudioZoneItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setDeviceId(getInteger(parser, "zdid", -1));
        response.setControllerDeviceId(getInteger(parser, "zcid", -1));
        response.setPower(getBoolean(parser,"pr",false));
        response.setMute(getBoolean(parser,"mt",false));
        response.setRemoteZoneId(getString(parser, "rzi", ""));
        response.setRemoteSourceId(getString(parser, "rsi", ""));
        response.setDnd(getBoolean(parser, "dnd", false));
        // Volume levels, brightness values and the inactivity timeout pass 0 as their fallback,
        // while the two ids pass -1.
        response.setVolume(getInteger(parser, "zvl", 0));
        response.setMaxVolume(getInteger(parser, "mv", 0));
        response.setTurnOnVolume(getInteger(parser, "tov", 0));
        response.setMono(getBoolean(parser, "mo", false));
        response.setBrightness(getInteger(parser, "br", 0));
        response.setIndicatorBrightness(getInteger(parser, "ib", 0));
        response.setInactivityTimeout(getInteger(parser, "it", 0));
        response.setSupportsOnOffToggle(getBoolean(parser, "zoot", false));
        response.setName(getString(parser, "zn", ""));
        response.setLastUpdatedDate(StringUtils.parseGmtXmlDate(getString(parser, "zlud", "")));
        response.setIsInMalfunction(getBoolean(parser, "iim", false));
    }
}
