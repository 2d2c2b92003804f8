/*
 * Presents a DropdownSetting: the base class handles naming, permissions and serialization, while
 * this class exposes the setting's item rows and reports the dropdown view type.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;

import java.util.ArrayList;

/**
 * Presents dropdown settings
 */
public class DropdownSettingPresentable extends BaseSettingPresentable<DropdownSetting> {

    public DropdownSettingPresentable(final DropdownSetting dropdownSetting, boolean showStandAloneAsClickableRow) {
        super(dropdownSetting, showStandAloneAsClickableRow);
    }

    /**
     * Returns the setting's own list rather than a copy, so changes made to it alter the setting
     * itself.
     */
    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems() {
        return mSetting.getDropdownSettingItems();
    }

    @Override
    public int getViewType() {
        return SettingItemsAdapter.SettingViewHolderTypesEnum.DROPDOWN.getValue();
    }
}
