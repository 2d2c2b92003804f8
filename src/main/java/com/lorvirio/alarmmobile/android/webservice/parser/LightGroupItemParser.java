/*
 * Maps the attributes of one light group element onto a LightGroupItem. doParse creates the item
 * and parseAttributes fills in its id, name, type, member id strings and show-all flag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightGroupItemParser extends BaseParser<LightGroupItem> {

    /**
     * gid and gt are passed -1 as their fallback before Integer.parseInt. dids and gids are stored
     * as raw strings, so any splitting into ids is left to LightGroupItem. saoo becomes true only
     * when its text is "true", ignoring case.
     */
    protected void parseAttributes(LightGroupItem l, XmlPullParser p){
        l.setGroupId(Integer.parseInt(getAttributeValue(p, null, "gid", -1)));
        l.setGroupName(getAttributeValue(p, null, "gn", ""));
        l.setGroupType(Integer.parseInt(getAttributeValue(p, null, "gt", -1)));
        l.setLightIds(getAttributeValue(p, null, "dids", ""));
        l.setLightGroupIds(getAttributeValue(p, null, "gids", ""));
        l.setShowAllOnOff(Boolean.parseBoolean(getAttributeValue(p, null, "saoo", false)));
    }

    @Override
    protected LightGroupItem doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LightGroupItem response = new LightGroupItem();
        parseAttributes(response, p);
        return response;
    }
}
