/*
 * Adapts one BaseSetting to the SettingPresentable contract: name, title, id and current value are
 * forwarded to the wrapped setting, and row-display, permission and serialization rules are added
 * on top. Subclasses supply the view type and any extra accessors. Setting the current value
 * writes straight into the setting object, so anything else holding that setting sees the change.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;

import java.util.Locale;

/**
 * Abstract implementation for setting presentables
 */
public abstract class BaseSettingPresentable<T extends BaseSetting> implements SettingPresentable {

    protected T mSetting;
    protected boolean mShowStandAloneAsClickableRow;

    public BaseSettingPresentable(final T setting, boolean showStandAloneAsClickableRow) {
        mSetting = setting;
        mShowStandAloneAsClickableRow = showStandAloneAsClickableRow;
    }

    @Override
    public String getName() {
        return mSetting.getSettingName();
    }

    @Override
    public String getTitle() {
        return mSetting.getSettingTitle();
    }

    @Override
    public boolean shouldDisplayAsClickableRow() {
        // True only when the setting is stand-alone and the constructor flag is set; either one
        // false gives false.
        return mSetting.isStandAlone() && mShowStandAloneAsClickableRow;
    }

    @Override
    public int getId() {
        return mSetting.getSettingId();
    }

    @Override
    public boolean hasPermissionToClick() {
        // Only READ_WRITE permits a click; WebViewPresentable overrides this to accept READ as
        // well.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }

    @Override
    public String getCurrentValue() {
        return mSetting.getCurrentValue();
    }

    @Override
    public void setCurrentValue(String currentValue) {
        mSetting.setCurrentValue(currentValue);
    }

    @Override
    public String serialize() {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale. Example: setting
        // id 12, device id 7 and current value 3 give <bs sid="12" did="7" csk="3" />.
        return String.format(Locale.US, "<bs sid=\"%1$d\" did=\"%2$d\" csk=\"%3$s\" />",
                             mSetting.getSettingId(),
                             mSetting.getDeviceId(),
                             getCurrentValue());
    }
}
