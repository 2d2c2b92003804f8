/*
 * Parses a list of ss elements into SliderSetting objects, handing each one to a new
 * SliderSettingParser.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SliderSettingListParser extends ArrayListParser<SliderSetting> {

    @Override
    protected String getListElementName() {
        return "ss";
    }

    @Override
    protected SliderSetting doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each returned SliderSetting carries the slider defaults that SliderSettingParser applies
        // when attributes are absent.
        return new SliderSettingParser().parse(parser);
    }
}
