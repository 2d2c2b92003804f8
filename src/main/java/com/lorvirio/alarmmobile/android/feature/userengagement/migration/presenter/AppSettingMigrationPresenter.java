/*
 * Declares what the migration screen asks of its presenter: loading device names for the radio
 * button list, and receiving the new user setup data and the push and geo devices to choose from.
 * It also covers handling the back button, the continue button, the permission deny button and the
 * allow or deny choice in the location permission dialog.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Interface for AppSettingMigrationPresenter.
 *
 */
public interface AppSettingMigrationPresenter extends AlarmPresenter<AppSettingMigrationView, AppSettingMigrationClient>
{
	void loadRadioButtonLayoutData(String[] deviceNameNoTypes);

	void setNewUserSetupData(NewUserSetupData newUserSetupData);

	void setPushGeoDevices(PushGeoDevice[] pushGeoDevices);

	boolean handleBackButton();

	void continueButtonPressed();

	void locationPermissionDialogAllowClicked();

	void locationPermissionDialogDenyClicked();

    void denyPermissionButtonPressed();
}
