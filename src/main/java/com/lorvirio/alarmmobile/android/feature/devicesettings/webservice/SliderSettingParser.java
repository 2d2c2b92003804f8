/*
 * Builds a SliderSetting from the current element's attributes. It reuses the shared
 * BaseSettingParser attribute handling, then adds the slider range, step and edge images.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.SliderSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SliderSettingParser extends BaseSettingParser<SliderSetting> {
    @Override
    protected SliderSetting doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SliderSetting response = new SliderSetting();
        parseAttributes(response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SliderSetting response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Base attributes are read first, so the slider-specific values below are set on top of
        // them.
        super.parseAttributes(response, parser);
        // With none of max, min or step present, the slider spans 0 to 1 with a step of 1.
        response.setMaxValue(getInteger(parser, "max", 1));
        response.setMinValue(getInteger(parser, "min", 0));
        response.setStep(getInteger(parser, "step", 1));
        // Missing image attributes fall back to the NOT_SET value before BackendImagesEnum.fromInt
        // maps them.
        response.setMinLeftImage(BackendImagesEnum.fromInt(getInteger(parser, "minimg", BackendImagesEnum.NOT_SET.getValue())));
        response.setMaxRightImage(BackendImagesEnum.fromInt(getInteger(parser, "maximg", BackendImagesEnum.NOT_SET.getValue())));
    }
}
