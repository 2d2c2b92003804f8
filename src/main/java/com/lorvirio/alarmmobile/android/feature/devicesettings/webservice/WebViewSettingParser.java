/*
 * Builds a plain BaseSetting from the current element, using only the attribute handling inherited
 * from BaseSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebViewSettingParser extends BaseSettingParser<BaseSetting> {
    @Override
    protected BaseSetting doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        BaseSetting response = new BaseSetting();
        // No parseAttributes override exists here, so a web-view setting holds no fields beyond
        // the base ones.
        parseAttributes(response, parser);
        return response;
    }
}
