/*
 * Hosts the arming dialog for one partition on top of the command-device dialog base and forwards
 * calls in both directions. Button clicks and check-box selection changes go to the presenter. The
 * presenter's requests to show or enable boxes and to set button states go to the device view
 * inside the state adapter or to the ArmingButtonsAdapter. The fragment passes itself to both
 * adapters, which is how user input reaches it.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.homeview.presenter.HomeViewArmingDialogPresenter;
import com.lorvirio.alarmmobile.android.feature.homeview.presenter.HomeViewArmingDialogPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.homeview.ui.view.HomeViewArmingDialogView;
import com.lorvirio.alarmmobile.android.feature.security.adapter.ArmingButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.ArmingDeviceView;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.HomeViewSecurityStateAdapter;

import java.util.Set;

/**
 * Dialog Fragment for a Arming partition.
 */
public class HomeViewArmingDialogFragment extends HomeViewCommandDeviceFragment<ArmingClient, HomeViewArmingDialogView, HomeViewArmingDialogPresenter, HomeViewSecurityStateAdapter>
        implements ButtonsAdapter.CommandButtonClickListener, HomeViewArmingDialogView,
        HomeViewSecurityStateAdapter.HomeViewArmingOptionCheckBoxListener {


    /**
     * Uses the shared base arguments, so the partition id arrives in onCreateDialog under the
     * device-id key and is handed to the presenter there.
     */
    public static HomeViewArmingDialogFragment newInstance(int partitionId) {


        HomeViewArmingDialogFragment f = new HomeViewArmingDialogFragment();
        Bundle args = buildBasicHomeViewDialogArguments(partitionId);
        f.setArguments(args);
        return f;
    }


    @Override
    public HomeViewArmingDialogPresenterImpl createPresenter() {
        return new HomeViewArmingDialogPresenterImpl(getAlarmApplication());
    }


    @Override
    protected int getTitleStringResId() {
        return R.string.home_view_dialog_security;
    }


    @Override
    public HomeViewSecurityStateAdapter getDeviceStateAdapter() {
        // The fragment itself goes in as the last argument, and it implements the check-box
        // listener interface that receives selection changes.
        return new HomeViewSecurityStateAdapter(getActivity(), new ArmingDeviceView(getActivity()), getAlarmApplication().getUberPollingManager(), null, this);
    }


    @Override
    public ButtonsAdapter getButtonsAdapter() {
        // The fragment is passed as the click listener, so button clicks arrive in
        // commandButtonClicked.
        return new ArmingButtonsAdapter(getActivity(), new CommandButtonsView(getActivity()), this);

    }

    @Override
    public void commandButtonClicked(CommandButton commandButton) {
        getPresenter().onCommandButtonPress(commandButton.getButtonPosition());
    }


    @Override
    public void showHideCheckBoxes(SparseBooleanArray adapterArmingOptionCheckedBoxes) {
        // These delegations act on the device view owned by the state adapter, so they depend on
        // getCustomView having run; before that mDeviceStateAdapter is null.
        mDeviceStateAdapter.getDeviceView().showHideCheckBoxes(adapterArmingOptionCheckedBoxes);
    }


    @Override
    public void enableDisableCheckboxes(SparseBooleanArray adapterArmingOptionCheckedBoxes) {
        mDeviceStateAdapter.getDeviceView().enableDisableCheckboxes(adapterArmingOptionCheckedBoxes);
    }

    /**
     * The cast holds because getButtonsAdapter in this class only ever creates an
     * ArmingButtonsAdapter.
     */
    @Override
    public void enableDisableButtons(int desiredState, boolean hasWritePermission, Set<ArmingOptionEnum> selectedArmingOptions, ArmingStateItem partition) {
        ((ArmingButtonsAdapter) mButtonsAdapter).enableDisableButtons(desiredState, hasWritePermission, selectedArmingOptions, partition);
    }


    @Override
    public Set<ArmingOptionEnum> getSelectedArmingOptions() {
        // The presenter reads the checked options from here when stay or away is pressed.
        return mDeviceStateAdapter.getDeviceView().getSelectedArmingOptions();
    }


    @Override
    public void onArmingOptionSelectionChange(Set<ArmingOptionEnum> selectedOptions) {
        getPresenter().onArmingOptionsChanged(selectedOptions);
    }
}
