/*
 * Builds an ActionSet by walking the element at the parser's current position and its descendants.
 * The actn tag supplies the set's own attributes, and each recognised child tag goes to a list
 * parser for one device category. Unrecognised tags are stepped over, and the walk ends on the end
 * tag back at the starting depth.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetParser extends BaseParser<ActionSet> {

    @Override
    protected ActionSet doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        ActionSet response = new ActionSet();

        // An END_TAG reports the same depth as its matching start tag, so seeing this depth on an
        // end tag means the starting element has closed.
        int startingDepth = parser.getDepth();
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String groupName = parser.getName();
                    if (groupName.equals("actn")) {
                        parseAttributes(response, parser);
                    } else if (groupName.equals("apd")) {
                        // Lock, garage, water and access-control lists share
                        // SimpleActionListParser with different item tags; partitions, lights and
                        // thermostats use their parsers' default item tags.
                        response.setActionPartitions(new ActionPartitionListParser().parse(parser));
                    } else if (groupName.equals("ald")) {
                        response.setActionLocks(new SimpleActionListParser("aldi").parse(parser));
                    } else if (groupName.equals("agd")) {
                        response.setActionGarages(new SimpleActionListParser("agdi").parse(parser));
                    } else if (groupName.equals("awd")) {
                        response.setActionWaters(new SimpleActionListParser("awdi").parse(parser));
                    } else if (groupName.equals("alid")) {
                        response.setActionLights(new ActionLightListParser().parse(parser));
                    } else if (groupName.equals("atd")) {
                        response.setActionThermostats(new ActionThermostatListParser().parse(parser));
                    } else if (groupName.equals("aazd")) {
                        response.setActionAudioZones(new ActionAudioZoneListParser().parse(parser));
                    } else if (groupName.equals("acd")) {
                        response.setActionAccessControlDoors(new SimpleActionListParser("acdi").parse(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // End tags of deeper elements, including unknown ones, do not match and the
                    // walk continues.
                    if (parser.getDepth() == startingDepth) {
                        return response;
                    }
            }
            // nextTag skips whitespace and throws XmlPullParserException on other text, so only
            // tag events reach the switch.
            parser.nextTag();
        }
    }

    /**
     * Missing attributes take defaults; for example, aid absent gives -1 and ie absent gives true.
     */
    protected void parseAttributes(ActionSet response, XmlPullParser parser) {

        response.setActionSetId(getLong(parser, "aid", -1));
        response.setActionSetName(getString(parser, "aname", ""));
        response.setActionSetType(getInteger(parser, "atype", 0));
        response.setActionSetImage(getString(parser, "in", ""));
        response.setActionSetImageColor(getString(parser, "ic", "#333333"));
        response.setThermostatPresetType(getInteger(parser, "tpt", 0));
        response.setIsEditable(getBoolean(parser, "ie", true));
    }
}
