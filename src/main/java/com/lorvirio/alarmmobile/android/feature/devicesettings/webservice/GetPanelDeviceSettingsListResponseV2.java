/*
 * Holds the panel device settings reply as four id-keyed maps: dropdown, slider and web-view
 * settings, plus setting groups. The set methods fill these maps. The getters walk a group's
 * sub-setting or sub-group id list and look each id up in the matching map, so the group map links
 * the other three. Every getter tolerates a map that was never set and returns an empty list or
 * null instead. The setting getters pass each entry through ParcelableUtils.immediateDeepCopy,
 * while the group getters return the stored SettingGroup objects.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice;

import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.util.ParcelableUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GetPanelDeviceSettingsListResponseV2 extends BaseResponse {

    /**
     * Each map stays null until its setter runs, and every getter checks for null before reading
     * it.
     */
    private HashMap<Integer,DropdownSetting> mDropdownSettingsMap;
    private HashMap<Integer,SliderSetting> mSliderSettingsMap;
    private HashMap<Integer,BaseSetting> mWebViewSettingsMap;
    private HashMap<Integer,SettingGroup> mSettingGroupsMap;

    /**
     * Replaces any earlier map. A later setting with the same id overwrites an earlier one, since
     * HashMap.put keeps the last value. Expects a non-null list.
     */
    public void setDropdownSettings(ArrayList<DropdownSetting> settings){
        mDropdownSettingsMap = new HashMap<>();
        for(DropdownSetting dropdownSetting : settings){
            mDropdownSettingsMap.put(dropdownSetting.getSettingId(),dropdownSetting);
        }
    }

    public void setWebViewItems(ArrayList<BaseSetting> settings){
        mWebViewSettingsMap = new HashMap<>();
        for(BaseSetting webViewSetting : settings){
            mWebViewSettingsMap.put(webViewSetting.getSettingId(),webViewSetting);
        }
    }

    public void setSliderSettings(ArrayList<SliderSetting> settings){
        mSliderSettingsMap = new HashMap<>();
        for(SliderSetting slider : settings){
            mSliderSettingsMap.put(slider.getSettingId(),slider);
        }
    }

    /**
     * Keyed by getGroupId. The groups' sub-group and sub-setting id lists are what the getters
     * below follow into the other maps.
     */
    public void setSettingGroups(ArrayList<SettingGroup> groups) {
        mSettingGroupsMap = new HashMap<>();
        for(SettingGroup group : groups){
            mSettingGroupsMap.put(group.getGroupId(),group);
        }
    }

    /**
     * The result follows the order of the group's sub-setting ids and skips ids not in the
     * web-view map. For example, sub-setting ids [10, 11, 12] with only 10 and 12 stored give two
     * entries, for 10 then 12. An unknown group gives an empty list.
     */
    public ArrayList<BaseSetting> getWebViewSettings(int settingGroupId) {
        ArrayList<BaseSetting> webViewSettings = new ArrayList<>();
        if(mSettingGroupsMap != null && mSettingGroupsMap.containsKey(settingGroupId)) {
            for (int settingId : mSettingGroupsMap.get(settingGroupId).getSubSettingIds()) {
                if(mWebViewSettingsMap != null && mWebViewSettingsMap.containsKey(settingId)) {
                    webViewSettings.add((BaseSetting) ParcelableUtils.immediateDeepCopy(mWebViewSettingsMap.get(settingId)));
                }
            }
        }
        return webViewSettings;
    }

    /**
     * Returns the stored SettingGroup objects, not copies made here, in sub-group id order. Ids
     * with no group in the map are left out.
     */
    public ArrayList<SettingGroup> getSettingSubGroups(int groupId){
        ArrayList<SettingGroup> subGroups = new ArrayList<>();
        if(mSettingGroupsMap != null && mSettingGroupsMap.containsKey(groupId)){
            for(int subGroupId : mSettingGroupsMap.get(groupId).getSubGroupIds()){
                if(mSettingGroupsMap != null && mSettingGroupsMap.containsKey(subGroupId)) {
                    subGroups.add(mSettingGroupsMap.get(subGroupId));
                }
            }
        }
        return subGroups;
    }

    /**
     * Wraps the matching dropdown in a list, so callers get zero or one element. A missing id or
     * an unset map gives an empty list.
     */
    public ArrayList<DropdownSetting> getDropdownSettingArrayForSettingId(int settingId) {
        if(mDropdownSettingsMap != null && mDropdownSettingsMap.containsKey(settingId)) {
            return new ArrayList<>(Collections.singletonList((DropdownSetting) ParcelableUtils.immediateDeepCopy(mDropdownSettingsMap.get(settingId))));
        }
        return new ArrayList<>();
    }

    public ArrayList<SliderSetting> getSliderSettingArrayForSettingId(int settingId) {
        if(mSliderSettingsMap != null && mSliderSettingsMap.containsKey(settingId)) {
            return new ArrayList<>(Collections.singletonList((SliderSetting) ParcelableUtils.immediateDeepCopy(mSliderSettingsMap.get(settingId))));
        }
        return new ArrayList<>();
    }

    /**
     * Returns null both when no groups were set and when the id is absent.
     */
    public SettingGroup getSettingGroup(int groupId) {
        return mSettingGroupsMap != null && mSettingGroupsMap.containsKey(groupId) ? mSettingGroupsMap.get(groupId) : null;
    }

    /**
     * Makes the same walk as getWebViewSettings, but over the dropdown map. Ids that belong to
     * slider or web-view settings are skipped, so one group's sub-setting ids can be split across
     * the three getters.
     */
    public ArrayList<DropdownSetting> getDropdownSettingsDeepCopy(int settingGroupId) {
        ArrayList<DropdownSetting> dropdownSettings = new ArrayList<>();
        if(mSettingGroupsMap != null && mSettingGroupsMap.containsKey(settingGroupId)) {
            for (int settingId : mSettingGroupsMap.get(settingGroupId).getSubSettingIds()) {
                if(mDropdownSettingsMap != null && mDropdownSettingsMap.containsKey(settingId)) {
                    dropdownSettings.add(((DropdownSetting) ParcelableUtils.immediateDeepCopy(mDropdownSettingsMap.get(settingId))));
                }
            }
        }
        return dropdownSettings;
    }

    public ArrayList<SliderSetting> getSliderSettingsDeepCopy(int settingGroupId) {
        ArrayList<SliderSetting> sliderSettings = new ArrayList<>();
        if(mSettingGroupsMap != null && mSettingGroupsMap.containsKey(settingGroupId)) {
            for (int settingId : mSettingGroupsMap.get(settingGroupId).getSubSettingIds()) {
                if(mSliderSettingsMap != null && mSliderSettingsMap.containsKey(settingId)) {
                    sliderSettings.add(((SliderSetting) ParcelableUtils.immediateDeepCopy(mSliderSettingsMap.get(settingId))));
                }
            }
        }
        return sliderSettings;
    }
}
