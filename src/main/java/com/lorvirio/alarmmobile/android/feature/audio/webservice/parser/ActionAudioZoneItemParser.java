/*
 * Builds an ActionAudioZone from the attributes of the current XML element. doParse creates the
 * object and parseAttributes fills it, first through the inherited SimpleActionParser attribute
 * reading and then with four zone-specific attributes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.webservice.parser.SimpleActionParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a ActionAudioZone
 */
public class ActionAudioZoneItemParser extends SimpleActionParser {

    @Override
    protected ActionAudioZone doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActionAudioZone actionAudioZone = new ActionAudioZone();
        parseAttributes(actionAudioZone, parser);
        return actionAudioZone;
    }

    protected void parseAttributes(ActionAudioZone response, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(response, parser);
        // Fallbacks passed here are 0 for the volume, -1 for the controller device id, and empty
        // strings for the source and favorite ids.
        response.setZoneVolume(getInteger(parser, "v", 0));
        response.setControllerDeviceId(getInteger(parser, "cdid", -1));
        response.setUniqueSourceId(getString(parser, "usi", ""));
        response.setUniqueFavoriteId(getString(parser, "ufid", ""));
    }
}
