/*
 * Builds one dropdown setting by walking tags until the end tag at the depth where it began. The
 * "ds" element gives the shared setting attributes through BaseSettingParser.parseAttributes, and
 * a nested "ddsrl" element gives the list of selectable rows.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingParser extends BaseSettingParser<DropdownSetting> {

    @Override
    protected DropdownSetting doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSetting response = new DropdownSetting();
        // An end tag at this depth closes the setting; deeper end tags belong to the rows.
        final int startingDepth = parser.getDepth();

        while (true) {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG) {
                String tagName = parser.getName();

                if (tagName.equals("ds")) {
                    parseAttributes(response, parser);
                } else if (tagName.equals("ddsrl")) {
                    DropdownSettingItemRowListParser dropdownSettingItemRowListParser = new DropdownSettingItemRowListParser();
                    response.setDropdownSettingItems(dropdownSettingItemRowListParser.parse(parser));
                }


            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth) {
                break;
            }

            // nextTag throws on text that is not whitespace, so the setting must hold only
            // elements.
            parser.nextTag();
        }

        return response;
    }

}
