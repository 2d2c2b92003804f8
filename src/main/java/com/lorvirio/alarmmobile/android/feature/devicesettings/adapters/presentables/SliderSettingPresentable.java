/*
 * Presents a SliderSetting by forwarding its range, step and the images for its two ends to the
 * wrapped setting. Naming, permissions and serialization come from the base class, and the slider
 * view type is reported here.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.SettingItemsAdapter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.SliderSetting;

/**
 * Presents slider settings
 */
public class SliderSettingPresentable extends BaseSettingPresentable<SliderSetting> {

    public SliderSettingPresentable(final SliderSetting sliderSetting, boolean showStandAloneAsClickableRow) {
        super(sliderSetting, showStandAloneAsClickableRow);
    }

    public BackendImagesEnum getMinLeftImage() {
        return mSetting.getMinLeftImage();
    }

    public BackendImagesEnum getMaxRightImage() {
        return mSetting.getMaxRightImage();
    }

    /**
     * Minimum, maximum and step are read from the setting on every call, and no range check is
     * made here.
     */
    public int getMinValue() {
        return mSetting.getMinValue();
    }

    public int getMaxValue() {
        return mSetting.getMaxValue();
    }

    public int getStep() {
        return mSetting.getStep();
    }

    @Override
    public int getViewType() {
        return SettingItemsAdapter.SettingViewHolderTypesEnum.SLIDER.getValue();
    }
}
