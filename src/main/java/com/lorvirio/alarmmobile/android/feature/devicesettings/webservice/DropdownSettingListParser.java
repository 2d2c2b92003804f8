/*
 * Collects the dropdown settings into a list, treating each "ds" element as one item and parsing
 * it with a new DropdownSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingListParser extends ArrayListParser<DropdownSetting> {

    @Override
    protected String getListElementName() {
        return "ds";
    }
    @Override
    protected DropdownSetting doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Each element gets its own parser, so nothing is shared between settings.
        return new DropdownSettingParser().parse(parser);
    }
}
