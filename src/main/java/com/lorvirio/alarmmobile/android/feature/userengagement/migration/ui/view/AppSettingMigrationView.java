/*
 * Declares the screen operations an AppSettingMigrationPresenter can drive during app-setting
 * migration. These cover switching between the start, device selection, device removal, permission
 * and summary pages, and changing the toolbar, progress bar and continue button. They also hand
 * off to new-user setup or the dashboard. Binding AlarmView to this presenter type ties each view
 * to exactly that presenter.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

public interface AppSettingMigrationView extends AlarmView<AppSettingMigrationPresenter> {
    void showMigrationStartPage();

    void loadNewUserSetup();

    void loadDashboard();

    void showToolbarBackButton();

    void clearToolbar();

    void showProgressBar(boolean visible);

    void showSelectDevicePage();

    void enableContinueButton(boolean enable);

    void showSummaryPage();

    void setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum deviceTypeEnum);

    void showSummarySuccess();

    /**
     * The two flags let the summary report geo and push failures independently, mirroring the
     * separate geo and push results held by MigrateAppSettingsResponse.
     */
    void showSummaryFailure(boolean showGeoMigrationFailure, boolean showPushMigrationFailure);

    void showMigrationRemoveDevicePage();

    void showRadioList(String[] list, Object[] items, int startingPoint,
                       boolean setContentDescription, BaseRadioButtonLayout.OnRadioButtonSelectedListener listener);

    void showGeoDevicePermissionPage();

    void showLocationPermissionRequestDialog();

    void showPushNotificationPermissionPage();
}
