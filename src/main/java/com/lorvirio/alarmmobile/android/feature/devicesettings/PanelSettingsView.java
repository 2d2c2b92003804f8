/*
 * Screen operations the panel settings presenter drives: header title, description, warning and
 * updated-at texts with their visibility; the progress bar and save button state; the settings
 * list; navigation to groups, settings, dialogs and web views; and save results.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface PanelSettingsView extends AlarmView<PanelSettingsPresenter>
{
    void setUpdatedAtVisibility(boolean visible);

    void setUpdatedAtTodayText(String text);

    /**
     * Both arguments are already formatted; the presenter uses this only when the update was not
     * today.
     */
    void setUpdatedAtOtherThanTodayText(String time, String date);

    void showProgressBar(boolean show);

    void enableSaveButton(boolean shouldEnableSaveButton);

    void setupFragmentTitle(String titleText);

    void setDescriptionVisibility(boolean visible);

    void setDescriptionText(String descriptionText);

    void setWarningText(String warningText);

    void setWarningVisibility(boolean visible);

    /**
     * The presenter calls this after changing a row's value inside the list it earlier passed to
     * setAdapter.
     */
    void notifyDataSetChanged();

    /**
     * The presenter passes rows in this order: subgroups, dropdowns, sliders, web views.
     */
    void setAdapter(ArrayList<SettingPresentable> settingItems);

    /**
     * key is the selected row's key; the value is not recorded before this dialog opens.
     */
    void launchDropdownDialog(DropdownSettingItemRow row, int settingId, String key);

    void showStandAloneSetting(int settingId);

    void showGroupSettings(int groupId);

    void animateLoadingAtTop();

    void showSettingChangedSuccess();

    void showSettingChangedFailure();

    void showWebViewSetting(WebViewItemEnum webViewItemEnum, String title);

    void showDiscardLocalChangesDialog();

    void showErrorText();

}
