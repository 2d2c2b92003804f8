/*
 * Parses a list of ActionAudioZone entries: the inherited ArrayListParser uses getListElementName
 * to pick out item elements, and doParseListElement turns each one into an ActionAudioZone through
 * a new ActionAudioZoneItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a method for parsing a list of ActionAudioZones.
 */
public class ActionAudioZoneListParser extends ArrayListParser<ActionAudioZone> {
    private String mListElementName;

    public ActionAudioZoneListParser() {
        mListElementName = "aazdi";
    }

    /**
     * Lets a caller use an item element name other than the default "aazdi"; this name is what
     * getListElementName reports to the list parsing.
     */
    public ActionAudioZoneListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ActionAudioZone doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Use standard ActionAudioZone parsing implementation.
        return new ActionAudioZoneItemParser().doParse(parser);
    }
}
