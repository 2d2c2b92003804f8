/*
 * Collects the rows of a dropdown setting into a list by naming "ddsr" as the list element and
 * handing each such element to a row parser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DropdownSettingItemRowListParser extends ArrayListParser<DropdownSettingItemRow> {

    @Override
    protected String getListElementName() {
        return "ddsr";
    }
    @Override
    protected DropdownSettingItemRow doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A fresh row parser is made for each element, so no state carries from one row to the
        // next.
        return new DropdownSettingItemRowParser().parse(parser);
    }
}
