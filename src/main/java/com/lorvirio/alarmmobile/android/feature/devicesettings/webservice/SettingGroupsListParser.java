/*
 * Parses a list of msg elements into SettingGroup objects, with one fresh SettingGroupParser per
 * element.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingGroupsListParser extends ArrayListParser<SettingGroup> {
    @Override
    protected String getListElementName() {
        return "msg";
    }

    @Override
    protected SettingGroup doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new SettingGroupParser is created for every element, so no parser instance is shared
        // between them.
        return new SettingGroupParser().parse(parser);

    }
}
