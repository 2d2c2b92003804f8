/*
 * Turns the settings list reply into a GetPanelDeviceSettingsListResponseV2. doParse creates an
 * empty response and passes it, with the root element name "gpdslrv2", to parseResponse.
 * parseInnerNode maps each inner element name to the list parser for dropdown settings, slider
 * settings, setting groups or web view settings, and names it does not know go to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPanelDeviceSettingsListResponeParserV2 extends BaseResponseParser<GetPanelDeviceSettingsListResponseV2> {

    @Override
    protected GetPanelDeviceSettingsListResponseV2 doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        GetPanelDeviceSettingsListResponseV2 response = new GetPanelDeviceSettingsListResponseV2();

        // The response is filled in place, so whatever parseResponse sets is already on the object
        // returned.
        parseResponse("gpdslrv2", response, parser);

        return response;
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    protected void parseInnerNode(String name, GetPanelDeviceSettingsListResponseV2 response, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Each known name makes a new list parser and stores its result through the matching
        // setter. A name that appears twice calls the setter again with the newer list.
        switch (name) {
            case "dsl":
                DropdownSettingListParser dropdownSettingListParser = new DropdownSettingListParser();
                response.setDropdownSettings(dropdownSettingListParser.parse(parser));
                break;
            case "ssl":
                SliderSettingListParser sliderSettingListParser = new SliderSettingListParser();
                response.setSliderSettings(sliderSettingListParser.parse(parser));
                break;
            case "msgl":
                SettingGroupsListParser settingGroupsListParser = new SettingGroupsListParser();
                response.setSettingGroups(settingGroupsListParser.parse(parser));
                break;
            case "wvsl":
                WebViewSettingListParser webViewSettingListParser = new WebViewSettingListParser();
                response.setWebViewItems(webViewSettingListParser.parse(parser));
                break;
            default:
                // Names other than the four list elements are left to the base response parser.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
