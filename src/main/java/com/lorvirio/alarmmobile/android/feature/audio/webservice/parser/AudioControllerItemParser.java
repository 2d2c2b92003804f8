/*
 * Reads one audio controller element into an AudioControllerItem. doParse walks tag events from
 * the controller's start tag to its matching end tag, reads the controller's own attributes
 * through parseAttributes, and hands the nested source, zone and favorite lists to their list
 * parsers. The name of the controller element is held in mListItemName, so a list parser can use a
 * name other than "aci".
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a AudioControllerItem
 */
public class AudioControllerItemParser  extends BaseParser<AudioControllerItem>{


    /**
     * Name of the element whose attributes describe the controller; any other start tag is checked
     * against the child list names.
     */
    private String mListItemName;


    /**
     * Uses the default list item name.
     */
    public AudioControllerItemParser() {
        mListItemName = "aci";
    }

    public AudioControllerItemParser(String listItemName) {
        mListItemName = listItemName;
    }


    @Override
    protected AudioControllerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        AudioControllerItem response = new AudioControllerItem();

        // The caller must position the parser on the controller's start tag. XmlPullParser reports
        // the same depth at a start tag and at its end tag, so an aci opened at depth 3 with a csl
        // child at depth 4 ends when an END_TAG at depth 3 arrives.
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
                    else
                    {
                        // Child list elements go to their list parsers; any other tag name falls
                        // through unhandled, and the walk moves on to the next tag.
                        switch (currentElement)
                        {
                            case "csl":
                                response.setSources(new AudioSourceItemListParser().parse(parser));
                                break;
                            case "czl":
                                response.setZones(new AudioZoneItemListParser().parse(parser));
                                break;
                            case "cfl":
                                response.setFavorites(new AudioFavoriteItemListParser().parse(parser));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startingDepth)
                        return response;
                    break;
            }

            // nextTag advances to the next start or end tag, skipping whitespace. It throws
            // XmlPullParserException if it meets other text or the end of the document, so the
            // matching end tag is the loop's only normal exit.
            parser.nextTag();
        }
    }



    protected void parseAttributes(AudioControllerItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setId(getInteger(parser, "cdid", -1));
        response.setCustomerId(getInteger(parser, "ccid", -1));
        response.setName(getString(parser, "cn", ""));
        response.setModel(getString(parser, "ml", ""));
        response.setFirmwareVersion(getString(parser, "fv", ""));
        response.setMacAddress(getString(parser, "ma", ""));
        response.setIsSetupComplete(getBoolean(parser, "cisc", false));
        response.setIsInMalfunction(getBoolean(parser, "iim", false));
        response.setConnectionType(ConnectionTypeEnum.fromInt(getInteger(parser, "ct", -1)));
        response.setCanShowInFeatureScreen(getBoolean(parser, "csifctv", false));
        response.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
        response.setCanShowInEditScenes(getBoolean(parser, "csies", false));
        response.setSupportsCastingScreen(getBoolean(parser, "scs", false));
        response.setSupportsRoomsScreen(getBoolean(parser, "srs", false));

    }
}
