/*
 * Controls which of three arming command buttons can be pressed. It supplies the arming button
 * resources and ids, then enables buttons from a given arming state and the arm permission. The
 * four-argument overload applies that first, and afterwards it only disables arm stay or arm away
 * when the selected options fall outside what the partition allows for that state.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.List;
import java.util.Set;

public class ArmingButtonsAdapter extends ButtonsAdapter {

    public ArmingButtonsAdapter(Context context, CommandButtonsView buttonsWidget, CommandButtonClickListener clickListener) {
        super(context, buttonsWidget, clickListener);
    }

    @Override
    protected BaseResourcesCollection getButtonResources(Context context) {
        return new ArmingButtonResourcesCollection(context);
    }

    // Button ids in order: disarm, arm stay, arm away
    @Override
    protected int[] getButtonIdsList() {
        return new int[] {0, 1, 2};
    }

    @Override
    public void enableDisableButtons(int desiredState, boolean hasArmPermission) {
        // States other than the four handled fall to the default and leave every button as it was.
        ArmingStateEnum newArmedState = ArmingStateEnum.fromInt(desiredState);

        switch (newArmedState) {
            case DISARM:
                for (int i = 0; i < getButtons().size(); ++i) {
                    // With permission, in the disarmed state index 0 is off and 1 and 2 are on;
                    // without permission all three are off.
                    getButtons().get(i).setEnabled(i != 0 && hasArmPermission); //enable every button except disarm
                }
                break;
            case ARM_AWAY:
            case ARM_STAY:
            case ARM_NIGHT:
                for (int i = 0; i < getButtons().size(); ++i) {
                    // When armed in any mode, only disarm can be on, and only with permission; for
                    // example ARM_NIGHT with permission gives on, off, off.
                    getButtons().get(i).setEnabled(i == 0 && hasArmPermission); //enable disarm if arm permission is true ONLY for disarm button
                }
                break;
            default: //do nothing
                break;
        }
    }

    public void enableDisableButtons(int desiredState, boolean hasArmPermission, Set<ArmingOptionEnum> selectedOptions, ArmingStateItem partition) {
        // The base pass must run first, because the loop below can only turn buttons off and never
        // back on.
        enableDisableButtons(desiredState, hasArmPermission);

        List<ArmingStateWithValidArmingOptions> armingStateWithValidArmingOptionsList = partition.getArmingStatesWithValidOptions();
        // Without permission every button is already off, so the option check is skipped;
        // partition must be non-null because it is read before this test.
        if (hasArmPermission && armingStateWithValidArmingOptionsList != null && !armingStateWithValidArmingOptionsList.isEmpty()) {
            for (ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions : armingStateWithValidArmingOptionsList) {
                for (ArmingOptionEnum optionFromSelections : selectedOptions) {
                    // One selected option missing from a state's valid set is enough: valid
                    // {BYPASS} with {BYPASS, SILENT_ARMING} selected disables that state's button,
                    // and an empty selection disables nothing.
                    if (!armingStateWithValidArmingOptions.getArmingOptions().contains(optionFromSelections)) {
                        switch (armingStateWithValidArmingOptions.getArmingState()) {
                            case ARM_AWAY:
                                // Indices 2 and 1 rely on the button id order above, with at least
                                // three buttons present.
                                getButtons().get(2).setEnabled(false);
                                break;
                            case ARM_STAY:
                                getButtons().get(1).setEnabled(false);
                                break;
                            default: //do nothing for other states
                                break;
                        }
                    }
                }
            }
        }
    }
}
