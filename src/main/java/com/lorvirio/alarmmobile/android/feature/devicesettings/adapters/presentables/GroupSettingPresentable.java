/*
 * Presents a SettingGroup as a row that is always clickable and always permitted, taking its name,
 * title and id from the group. A group carries no value, so the current value and the serialized
 * form are both empty strings and setting a value does nothing.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup.SettingGroup;

/**
 * Presents setting groups
 */
public class GroupSettingPresentable implements SettingPresentable {

    private SettingGroup mSettingGroup;

    public GroupSettingPresentable(SettingGroup settingGroup) {
        mSettingGroup = settingGroup;
    }

    @Override
    public String getName() {
        return mSettingGroup.getGroupName();
    }

    @Override
    public String getTitle() {
        return mSettingGroup.getGroupTitle();
    }

    @Override
    public boolean shouldDisplayAsClickableRow() {
        // Unlike setting presentables, a group row ignores stand-alone status and permission
        // values.
        return true;
    }

    @Override
    public boolean hasPermissionToClick() {
        return true;
    }

    @Override
    public int getId() {
        return mSettingGroup.getGroupId();
    }

    @Override
    public String getCurrentValue() {
        return "";
    }

    @Override
    public void setCurrentValue(String currentValue) { }

    @Override
    public String serialize() {
        return "";
    }

    @Override
    public int getViewType() {
        return SettingItemsAdapter.SettingViewHolderTypesEnum.GROUP.getValue();
    }
}
