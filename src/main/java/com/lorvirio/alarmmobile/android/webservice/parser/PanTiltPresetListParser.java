/*
 * Tells ArrayListParser that list entries are "pi" elements. Each one becomes a PanTiltPreset
 * through a new PanTiltPresetParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetListParser extends ArrayListParser<PanTiltPreset> {
    /**
     * A separate parser instance per element keeps presets independent of one another.
     */
    @Override
    protected PanTiltPreset doParseListElement(XmlPullParser p) throws XmlPullParserException, IOException {
        return new PanTiltPresetParser().parse(p);
    }

    @Override
    protected String getListElementName() {
        return "pi";
    }
}
