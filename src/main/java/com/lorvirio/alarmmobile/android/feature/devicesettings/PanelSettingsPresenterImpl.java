/*
 * Presenter for the panel device settings screen. It shows either one setting group or a single
 * setting, builds the rows, records the user's edits and sends them on save. onCreateViewCalled
 * must run before onStartCalled, because it sets the ids and the backend flag that onStartCalled
 * and initUI read. Data reaches initUI in one of two ways: from a cached list response, or from a
 * backend request whose result comes back through onUpdate. Edits collect in mChangedSettings,
 * keyed by setting id. saveClicked sends them, and onUpdate reports whether the command was sent.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingCategoryEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.BaseSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.GroupSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.settinggroup.SettingGroup;
import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.GetPanelDeviceSettingsListResponseV2;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendPanelDeviceSettingResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PanelSettingsPresenterImpl extends AlarmPresenterImpl<PanelSettingsView, PanelSettingsClient> implements PanelSettingsPresenter
{
    /**
     * Used only when mCurrentGroupId equals the NOT_SET value; it selects the slider and dropdown
     * settings for that one setting.
     */
    private int mCurrentSettingId;

    /**
     * Compared with MobileSettingCategoryEnum.NOT_SET to choose between group mode and
     * single-setting mode in initUI.
     */
    private int mCurrentGroupId;

    private SettingGroup mCurrentGroup;

    private BaseSetting mCurrentSetting;

    private ArrayList<SettingGroup> mCurrentSubGroups;

    /**
     * Filled once by initUI, only while null. Later responses keep these lists, and so do the
     * setting fields next to them.
     */
    private ArrayList<SliderSetting> mCurrentSliderSettingsDeepCopy;

    private ArrayList<DropdownSetting> mCurrentDropdownSettingsDeepCopy;

    /**
     * Holds edited rows keyed by setting id, so a later edit to the same setting replaces the
     * earlier entry. When it is not empty, the save button is enabled and the discard dialog is
     * offered. Nothing in this class clears it.
     */
    private HashMap<Integer, SettingPresentable> mChangedSettings = new HashMap<>();

    /**
     * Rebuilt on every initUI pass that has a view; settingValueChanged searches it by id.
     */
    private ArrayList<SettingPresentable> mSettingItems;

    private ArrayList<BaseSetting> mCurrentListWebViewSettings;

    private boolean mShouldRequestDataFromBackend;

    public PanelSettingsPresenterImpl(AlarmApplication application)
    {
        super(application);
    }

    @Override
    protected PanelSettingsClient createClient()
    {
        return new PanelSettingsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStartCalled()
    {
        if (mShouldRequestDataFromBackend && getClient() != null)
        {
            PanelSettingsView view = getView();
            if (view != null)
            {
                getClient().doGetPanelSettingsRequest(mAlarmApplication.getSelectedCustomerId());
                view.showProgressBar(true);
            }
        }
        else
        {
            // Without a cached response, the screen is left untouched.
            GetPanelDeviceSettingsListResponseV2 cachedResponse = mAlarmApplication.getCachedResponse(GetPanelDeviceSettingsListResponseV2.class);
            if (cachedResponse != null)
            {
                initUI(cachedResponse);
            }
        }
    }

    @Override
    public void onCreateViewCalled(int settingId, int groupId, boolean shouldRequestDataFromBackend)
    {
        mCurrentSettingId = settingId;
        mCurrentGroupId = groupId;
        mShouldRequestDataFromBackend = shouldRequestDataFromBackend;
    }

    @Override
    public void saveClicked(int selectedCustomerId)
    {
        if (getClient() != null)
        {
            ArrayList<SettingPresentable> baseSettings = new ArrayList<>();
            baseSettings.addAll(mChangedSettings.values());
            getClient().doSendPanelDeviceSettingsRequest(selectedCustomerId, baseSettings);
        }
        PanelSettingsView view = getView();
        if (view != null)
        {
            view.animateLoadingAtTop();
        }
    }

    @Override
    public void settingValueChanged(int settingId, String valueKey)
    {
        PanelSettingsView view = getView();
        if (view != null)
        {
            for (SettingPresentable setting : mSettingItems)
            {
                if (setting instanceof BaseSettingPresentable && setting.getId() == settingId && !setting.getCurrentValue().equals(valueKey))
                {
                    setting.setCurrentValue(valueKey);
                    mChangedSettings.put(setting.getId(), setting);
                    view.enableSaveButton(true);
                }
            }
            view.notifyDataSetChanged();
        }
    }

    @Override
    public void groupClicked(int groupId)
    {
        PanelSettingsView view = getView();
        if (view != null)
        {
            view.showGroupSettings(groupId);
        }
    }

    @Override
    public void webViewClicked(WebViewItemEnum webViewItemEnum, String title)
    {
        if (getView() != null)
        {
            getView().showWebViewSetting(webViewItemEnum, title);
        }
    }

    @Override
    public void standAloneSettingClicked(int setting)
    {
        PanelSettingsView view = getView();
        if (view != null)
        {
            view.showStandAloneSetting(setting);
        }
    }

    @Override
    public void onDropdownItemSelected(DropdownSettingItemRow setting, int settingId)
    {
        if (setting.shouldShowDialogWhenSelected())
        {
            PanelSettingsView view = getView();
            if (view != null)
            {
                view.launchDropdownDialog(setting, settingId, setting.getKey());
            }
        }
        else
        {
            settingValueChanged(settingId, setting.getKey());
        }
    }

    @Override
    public boolean shouldShowDiscardDialog()
    {
        PanelSettingsView view = getView();
        boolean shouldShow = false;
        if (view != null && areThereAnyChangedSettings())
        {
            view.showDiscardLocalChangesDialog();
            shouldShow = true;
        }
        return shouldShow;
    }

    @Override
    public void onCreateOptionsMenu()
    {
        PanelSettingsView view = getView();
        if (view != null)
        {
            view.enableSaveButton(areThereAnyChangedSettings());
        }
    }

    private boolean areThereAnyChangedSettings()
    {
        return mChangedSettings.size() > 0;
    }

    private void setUpdatedAtText(Date date)
    {
        PanelSettingsView view = getView();

        if (view != null)
        {
            view.setUpdatedAtVisibility(true);

            long statusDateTime = date.getTime();

            String statusTime = StringUtils.getHistoryTimeFormatted(view.getViewContext(), statusDateTime);

            // A date from today shows only the time. Any other day shows the time plus a formatted
            // date.
            if (DateUtils.isToday(statusDateTime))
            {
                view.setUpdatedAtTodayText(statusTime);
            }
            else
            {
                view.setUpdatedAtOtherThanTodayText(statusTime, StringUtils.getDateFormat(view.getViewContext(), statusDateTime));
            }
        }
    }

    /**
     * Inits the UI.
     *
     * @param response the response
     */
    private void initUI(GetPanelDeviceSettingsListResponseV2 response)
    {
        String titleString = "";
        String descriptionString = "";
        String warningText = "";
        boolean shouldShowWarning = false;
        boolean shouldShowUpdatedAt = false;
        Date updatedAt = new Date();

        // In group mode the header comes from the group. Otherwise it comes from the first setting
        // found for mCurrentSettingId.
        if (mCurrentGroupId != MobileSettingCategoryEnum.NOT_SET.getValue())
        {
            // Each field is assigned only when null, so the first response's objects stay for the
            // presenter's lifetime, and a refreshed response does not replace rows the user
            // already edited.
            mCurrentGroup = mCurrentGroup == null
                    ? response.getSettingGroup(mCurrentGroupId)
                    : mCurrentGroup;

            mCurrentSubGroups = mCurrentSubGroups == null
                    ? response.getSettingSubGroups(mCurrentGroupId)
                    : mCurrentSubGroups;

            mCurrentSliderSettingsDeepCopy = mCurrentSliderSettingsDeepCopy == null
                    ? response.getSliderSettingsDeepCopy(mCurrentGroupId)
                    : mCurrentSliderSettingsDeepCopy;

            mCurrentDropdownSettingsDeepCopy = mCurrentDropdownSettingsDeepCopy == null
                    ? response.getDropdownSettingsDeepCopy(mCurrentGroupId)
                    : mCurrentDropdownSettingsDeepCopy;

            mCurrentListWebViewSettings = mCurrentListWebViewSettings == null
                    ? response.getWebViewSettings(mCurrentGroupId)
                    : mCurrentListWebViewSettings;

            if (mCurrentGroup != null)
            {
                titleString = mCurrentGroup.getGroupTitle();
                descriptionString = mCurrentGroup.getGroupDescription();
                shouldShowUpdatedAt = mCurrentGroup.getUpdatedAtUtc() != null ? true : false;
                updatedAt = mCurrentGroup.getUpdatedAtUtc();
            }
        }
        else
        {
            mCurrentSliderSettingsDeepCopy = mCurrentSliderSettingsDeepCopy == null
                    ? response.getSliderSettingArrayForSettingId(mCurrentSettingId)
                    : mCurrentSliderSettingsDeepCopy;

            mCurrentDropdownSettingsDeepCopy = mCurrentDropdownSettingsDeepCopy == null
                    ? response.getDropdownSettingArrayForSettingId(mCurrentSettingId)
                    : mCurrentDropdownSettingsDeepCopy;

            // A slider takes precedence over a dropdown as the header source. If both lists are
            // empty, mCurrentSetting keeps its earlier value, so the title, description and
            // warning stay empty the first time.
            if (mCurrentSliderSettingsDeepCopy.size() > 0)
            {
                mCurrentSetting = mCurrentSliderSettingsDeepCopy.get(0);
            }
            else if (mCurrentDropdownSettingsDeepCopy.size() > 0)
            {
                mCurrentSetting = mCurrentDropdownSettingsDeepCopy.get(0);
            }

            if (mCurrentSetting != null)
            {
                titleString = mCurrentSetting.getSettingTitle();
                descriptionString = mCurrentSetting.getSettingDescription();
                shouldShowUpdatedAt = mCurrentSetting.getUpdatedDateUtc() != null ? true : false;
                updatedAt = mCurrentSetting.getUpdatedDateUtc();
                // The warning shows only when the setting asks for it and its message is
                // non-empty.
                shouldShowWarning = mCurrentSetting.shouldShowWarning() && !StringUtils.isNullOrEmpty(mCurrentSetting.getWarningMessage()) ? true : false;
                warningText = mCurrentSetting.getWarningMessage();
            }
        }


        PanelSettingsView view = getView();

        if (view != null)
        {
            // A fresh list of rows is built each pass. mChangedSettings may still point to rows
            // from an earlier pass.
            mSettingItems = new ArrayList<>();

            view.setupFragmentTitle(titleString);

            view.setDescriptionVisibility(!StringUtils.isNullOrEmpty(descriptionString));

            view.setDescriptionText(descriptionString);

            view.setUpdatedAtVisibility(shouldShowUpdatedAt);

            if (shouldShowUpdatedAt)
            {
                setUpdatedAtText(updatedAt);
            }

            view.setWarningVisibility(shouldShowWarning);

            view.setWarningText(warningText);

            // Add all current beans to settingsItems
            if (mCurrentSubGroups != null)
            {
                for (SettingGroup group : mCurrentSubGroups)
                {
                    mSettingItems.add(new GroupSettingPresentable(group));
                }
            }

            // A stand-alone setting opened on its own is drawn inline, not as a clickable row.
            // Example: no group, and 1 dropdown plus 0 sliders gives a sum of 1, so the flag is
            // false. With 2 settings it stays true.
            boolean showStandAloneAsClickableRow = true;
            if (mCurrentGroupId == MobileSettingCategoryEnum.NOT_SET.getValue() &&
                    mCurrentSetting != null &&
                    mCurrentSetting.isStandAlone() &&
                    (mCurrentDropdownSettingsDeepCopy.size() + mCurrentSliderSettingsDeepCopy.size() == 1))
            {
                showStandAloneAsClickableRow = false;
            }

            // Rows are added in this order: subgroups, dropdowns, sliders, then web views.
            for (DropdownSetting dropdownSetting : mCurrentDropdownSettingsDeepCopy)
            {
                mSettingItems.add(new DropdownSettingPresentable(dropdownSetting, showStandAloneAsClickableRow));
            }

            for (SliderSetting sliderSetting : mCurrentSliderSettingsDeepCopy)
            {
                mSettingItems.add(new SliderSettingPresentable(sliderSetting, showStandAloneAsClickableRow));
            }

            if (mCurrentListWebViewSettings != null)
            {
                for (BaseSetting webViewSetting : mCurrentListWebViewSettings)
                {
                    mSettingItems.add(new WebViewPresentable(webViewSetting, true));
                }
            }
            view.enableSaveButton(areThereAnyChangedSettings());

            // On an empty list the error text is shown, and the progress bar is not hidden in this
            // branch.
            if (!mSettingItems.isEmpty())
            {
                view.setAdapter(mSettingItems);
                view.showProgressBar(false);
            }
            else
            {
                view.showErrorText();
            }

        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        if (response instanceof GetPanelDeviceSettingsListResponseV2)
        {
            initUI((GetPanelDeviceSettingsListResponseV2)response);
        }
        else if (response instanceof SendPanelDeviceSettingResponse)
        {
            SendPanelDeviceSettingResponse sendPanelDeviceSettingResponse = (SendPanelDeviceSettingResponse)response;
            PanelSettingsView view = getView();
            if (view != null)
            {
                if (sendPanelDeviceSettingResponse.mCommandSent)
                {
                    view.showSettingChangedSuccess();
                }
                else
                {
                    view.showSettingChangedFailure();
                }
            }
        }
    }
}
