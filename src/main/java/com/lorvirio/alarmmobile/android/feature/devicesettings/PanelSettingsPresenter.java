/*
 * Lists what the panel-settings screen reports to its presenter: lifecycle steps, menu and save
 * clicks, back handling, navigation clicks and setting edits. PanelSettingsView is the view type
 * and PanelSettingsClient the client type.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface PanelSettingsPresenter extends AlarmPresenter<PanelSettingsView, PanelSettingsClient>
{
	void saveClicked(int customerId);

	void onCreateOptionsMenu();

	boolean shouldShowDiscardDialog();

	void standAloneSettingClicked(int settingId);

	void groupClicked(int settingGroupEnum);

	void webViewClicked(WebViewItemEnum webViewItemEnum, String headerTitle);

	void onDropdownItemSelected(DropdownSettingItemRow dropdownSettingItemRow, int settingId);

	/**
	 * PanelSettingsFragment calls this with the dropdown row key returned by the dialog as the
	 * value.
	 */
	void settingValueChanged(int settingId, String value);

	void onCreateViewCalled(int settingId, int groupId, boolean shouldRequestDataFromBackend);

    void onStartCalled();
}
