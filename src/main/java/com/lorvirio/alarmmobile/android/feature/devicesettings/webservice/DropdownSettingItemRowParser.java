/*
 * Reads one dropdown row by stepping through tags until the end tag at the depth where it began.
 * The "ddsr" element supplies the row's own attributes, and a nested "dsiv" element supplies its
 * dialog details through DropdownSettingDialogInfoParser. Tags with other names are stepped over
 * without being read.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingItemRowParser extends BaseParser<DropdownSettingItemRow> {

    @Override
    protected DropdownSettingItemRow doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSettingItemRow response = new DropdownSettingItemRow();
        // Marks which end tag closes this row; nested end tags sit deeper and keep the loop going.
        final int startingDepth = parser.getDepth();
        while (true) {
            int event = parser.getEventType();

            if (event == XmlPullParser.START_TAG) {
                String tagName = parser.getName();

                if (tagName.equals("ddsr")) {
                    parseAttributes(response, parser);
                } else if (tagName.equals("dsiv")) {
                    DropdownSettingDialogInfoParser dropdownSettingDialogInfoParser = new DropdownSettingDialogInfoParser();
                    response.setDropdownSettingDialogInfo(dropdownSettingDialogInfoParser.parse(parser));
                }

            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == startingDepth) {
                break;
            }

            // nextTag skips whitespace and throws on any other text, so a row may hold only
            // elements.
            parser.nextTag();
        }

        return response;
    }

    protected void parseAttributes(DropdownSettingItemRow response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setKey(getString(parser, "k", ""));
        response.setShouldShowDialogWhenSelected(getBoolean(parser, "ssdws", false));
        response.setDropdownItemText(getString(parser, "dit", ""));
        response.setDescriptionToShowWhenRowSelected(getString(parser, "dtswrs", ""));
    }
}
