/*
 * Builds the dialog details for a dropdown row from the attributes of a single element: a new info
 * object gets its button text, description and title. DropdownSettingItemRowParser uses it when it
 * meets a "dsiv" tag.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingDialogInfo;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingDialogInfoParser extends BaseParser<DropdownSettingDialogInfo> {

    @Override
    protected DropdownSettingDialogInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DropdownSettingDialogInfo response = new DropdownSettingDialogInfo();
        // Only attributes are read, and doParse itself does not move the parser, so the caller's
        // loop goes on from this element.
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(DropdownSettingDialogInfo response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setButtonText(getString(parser, "dbt", ""));
        response.setDescription(getString(parser, "dtext", ""));
        response.setTitle(getString(parser, "dtit", ""));
    }
}
