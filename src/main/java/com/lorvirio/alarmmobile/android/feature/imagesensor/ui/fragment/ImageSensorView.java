/*
 * Contract for an image sensor screen whose presenter switches between progress, tab and no-sensor
 * layouts, shows a history button and asks for the options menu to be rebuilt.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * Interface for interacting with an ImageSensor and relevant menu item
 */
public interface ImageSensorView extends AlarmView<ImageSensorPresenter> {

    void dismissProgressIndicator();

    void showHistoryButton();

    void showNoImageSensorsRootView();

    void showTabsRootView();

    void showProgressIndicator();

    void invalidateOptionsMenu();

}
