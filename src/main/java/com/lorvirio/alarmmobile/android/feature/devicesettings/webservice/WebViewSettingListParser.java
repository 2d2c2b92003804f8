/*
 * Parses a list of wvs elements into plain BaseSetting objects, using a new WebViewSettingParser
 * for each.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebViewSettingListParser extends ArrayListParser<BaseSetting> {

    @Override
    protected String getListElementName() {
        return "wvs";
    }

    @Override
    protected BaseSetting doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Results are typed as BaseSetting, the same type that setWebViewItems in
        // GetPanelDeviceSettingsListResponseV2 accepts.
        return new WebViewSettingParser().parse(parser);
    }

}
