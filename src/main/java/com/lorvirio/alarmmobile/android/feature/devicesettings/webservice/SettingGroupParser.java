/*
 * Reads one SettingGroup from the attributes of the parser's current element, giving each missing
 * attribute a default.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingGroupParser extends BaseParser<SettingGroup> {
    @Override
    protected SettingGroup doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SettingGroup response = new SettingGroup();
        parseAttributes(response, parser);
        return response;
    }


    protected void parseAttributes(SettingGroup response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A group without cid gets the MobileSettingCategoryEnum.NOT_SET value as its id, which is
        // the key GetPanelDeviceSettingsListResponseV2 stores it under.
        response.setGroupId(getInteger(parser, "cid", MobileSettingCategoryEnum.NOT_SET.getValue()));

        ArrayList<Integer> subGroupIds = new ArrayList<>();
        // Utils.integerListFromString turns the cl and sl strings into the sub-group and
        // sub-setting id lists. Their order is the order in which the response getters later
        // return children. Each list is copied into a new ArrayList before being set.
        ArrayList<Integer> subGroupIdEntries = Utils.integerListFromString(getString(parser, "cl", ""));
        subGroupIds.addAll(subGroupIdEntries);
        response.setSubGroupIds(subGroupIds);
        ArrayList<Integer> settingIds = new ArrayList<>();
        ArrayList<Integer> settingIdEntries = Utils.integerListFromString(getString(parser, "sl", ""));
        settingIds.addAll(settingIdEntries);
        response.setSubSettingIds(settingIds);

        // Text attributes default to empty strings when absent.
        response.setGroupTitle(getString(parser, "ct", ""));
        response.setGroupName(getString(parser, "cn", ""));
        response.setGroupDescription(getString(parser, "cd", ""));

        response.setUpdatedAtUtc(getString(parser, "ud", ""));
    }
}
