/*
 * Drives the arming dialog for one partition. It finds that partition's ArmingStateItem in the
 * cached security system list by mDeviceId, works out the desired state from the polling manager
 * or the cached item, and from these decides which arming option check boxes are shown and
 * enabled. Button presses become an arming command for that single partition, sent through an
 * ArmingClientImpl, and the checked options go with the command only for stay and away.
 * getDialogItem and getDesiredState are called again at each step rather than stored, so every
 * update reads the latest cached response and polling state.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.presenter;

import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.homeview.ui.view.HomeViewArmingDialogView;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClientImpl;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Presenter class for the arming dialog.
 */
public class HomeViewArmingDialogPresenterImpl extends CommandDevicePresenterImpl<HomeViewArmingDialogView, ArmingClient> implements HomeViewArmingDialogPresenter {

    public HomeViewArmingDialogPresenterImpl(AlarmApplication application) {
        super(application);
    }

    @Override
    protected ArmingClientImpl createClient() {
        return new ArmingClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Returns null when there is no cached list, when the list is empty, or when no item id equals
     * mDeviceId; if ids repeat, the first match wins.
     */
    @Override
    protected ArmingStateItem getDialogItem() {
        GetSecuritySystemListResponse armingPartitionListResponse = mAlarmApplication.getCachedResponse(GetSecuritySystemListResponse.class);
        if (armingPartitionListResponse != null && armingPartitionListResponse.getArmingStateItems().size() > 0) {
            for (ArmingStateItem item : armingPartitionListResponse.getArmingStateItems()) {
                if (mDeviceId == item.getId()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    protected int getDesiredState() {
        int desiredState;

        // A partition that is being polled takes the polling manager's desired state, which may
        // differ from the cached item's arming state. Any other partition uses the cached item,
        // and UNKNOWN when the partition is not in the cache.
        if (mAlarmApplication.getUberPollingManager().getPollingPartitionIds().contains(mDeviceId)) {
            desiredState = mAlarmApplication.getUberPollingManager().getDesiredPartitionState(mDeviceId).getValue();
        } else {
            ArmingStateItem item = getDialogItem();
            if (item != null) {
                desiredState = item.getArmingState().getValue();
            } else {
                desiredState = ArmingStateEnum.UNKNOWN.getValue();
            }
        }
        return desiredState;
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        if (isViewAttached()) {

            // Entries are added only when the desired state is disarm, with one true entry for
            // each option valid in some other state; in any other state the array stays empty.
            SparseBooleanArray adapterArmingOptionCheckedBoxes = new SparseBooleanArray();

            int desiredState = getDesiredState();

            if (desiredState == ArmingStateEnum.DISARM.getValue()) { // Arming options only apply when disarmed
                Set<ArmingOptionEnum> validOptions = getDialogItem().getValidArmingOptionsForAllOtherStates(getDesiredState());

                for (ArmingOptionEnum validOption : validOptions) {
                    adapterArmingOptionCheckedBoxes.put(validOption.getValue(), true);
                }

            } // else No check boxes for STAY or AWAY

            // Both view calls get the same array, so a box that is shown is also enabled. An
            // option with no entry reads as false from a SparseBooleanArray.
            getView().showHideCheckBoxes(adapterArmingOptionCheckedBoxes);
            getView().enableDisableCheckboxes(adapterArmingOptionCheckedBoxes);

        }
    }

    @Override
    protected PermissionEnum getRequiredPermission() {
        return PermissionEnum.REMOTE_ARMING;
    }

    @Override
    public void onCommandButtonPress(int commandButtonPosition) {
        // Presses are ignored until a client exists.
        if (getClient() == null) {
            return;
        }

        Set<ArmingOptionEnum> selectedArmingOptions = new HashSet<>();
        ArmingStateEnum desiredState;

        // Positions 0, 1 and 2 map to disarm, stay and away, and any other position sends nothing.
        // Disarm always sends an empty option set, while stay and away send whatever the view
        // reports as checked.
        switch (commandButtonPosition) {
            case 0: {
                desiredState = ArmingStateEnum.DISARM;
                break;
            }
            case 1: {
                desiredState = ArmingStateEnum.ARM_STAY;
                selectedArmingOptions = getView().getSelectedArmingOptions();
                break;
            }
            case 2: {
                desiredState = ArmingStateEnum.ARM_AWAY;
                selectedArmingOptions = getView().getSelectedArmingOptions();
                break;
            }
            default: {
                return;
            }
        }

        // The command targets exactly one partition, the one this dialog was opened for.
        ArmingStateItem item = getDialogItem();
        ArrayList<Integer> partitionList = new ArrayList<>();
        partitionList.add(item.getId());

        getClient().sendArmingCommand(mAlarmApplication.getSelectedCustomerId(), desiredState, selectedArmingOptions, partitionList);

    }

    @Override
    public void onArmingOptionsChanged(Set<ArmingOptionEnum> selectedArmingOptions) {
        SparseBooleanArray adapterArmingOptionCheckedBoxes = new SparseBooleanArray();
        SparseBooleanArray adapterArmingOptionEnabledBoxes = new SparseBooleanArray();

        if (selectedArmingOptions.size() == 0) { // disabled ones have been unselected so return to default state

            // With nothing selected, each option is enabled exactly when it is valid for some
            // state other than the desired one.
            Set<ArmingOptionEnum> validOptions = getDialogItem().getValidArmingOptionsForAllOtherStates(getDesiredState());

            for (ArmingOptionEnum armingOption : ArmingOptionEnum.values()) {
                adapterArmingOptionEnabledBoxes.put(armingOption.getValue(), validOptions.contains(armingOption));
            }

        } else {
            // With a selection, the invalid options of every state other than the desired one are
            // pooled. States that report no invalid-option entry contribute nothing.
            Set<InvalidArmingOption> invalidOptionsAccumulator = new HashSet<>();
            for (ArmingStateEnum supportedState : ArmingStateEnum.values()) {
                if (supportedState.getValue() != getDesiredState()) {

                    ArmingStateWithInvalidArmingOptions armingStateWithInvalidOptions = getDialogItem().getArmingStateWithInvalidOptions(supportedState);

                    if (armingStateWithInvalidOptions != null) {
                        invalidOptionsAccumulator.addAll(armingStateWithInvalidOptions.getInvalidOptions());
                    }
                }
            }

            for (ArmingOptionEnum armingOption : ArmingOptionEnum.values()) {
                // ArmingUtils decides for each option whether it stays valid given the pooled
                // invalid options and the current selection, and that result becomes the option's
                // enabled flag.
                boolean isValidOption = ArmingUtils.isValidOption(invalidOptionsAccumulator, selectedArmingOptions, armingOption);
                adapterArmingOptionEnabledBoxes.put(armingOption.getValue(), isValidOption);
                adapterArmingOptionCheckedBoxes.put(armingOption.getValue(), isValidOption && selectedArmingOptions.contains(armingOption));
            }
        }

        // View updates happen only while attached. The buttons receive the desired state, the
        // write permission, the current selection and the partition item.
        if (isViewAttached()) {
            getView().enableDisableCheckboxes(adapterArmingOptionEnabledBoxes);
            getView().enableDisableButtons(getDesiredState(), hasWritePermission(), selectedArmingOptions, getDialogItem());
        }
    }

}
