/*
 * Presents a setting as a web-view row, reusing the base behavior except for the view type and the
 * click rule.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;

/**
 * Presents webview settings.
 */
public class WebViewPresentable extends BaseSettingPresentable<BaseSetting> {

    public WebViewPresentable(BaseSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    @Override
    public int getViewType() {
        return SettingItemsAdapter.SettingViewHolderTypesEnum.WEBVIEW.getValue();
    }

    @Override
    public boolean hasPermissionToClick() {
        // Either READ or READ_WRITE allows a click here, where the base class needs READ_WRITE;
        // any other permission value, including null, returns false.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ || mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }
}
