/*
 * Drives a card overlay for arming or disarming one partition: it offers the arming states
 * reachable from the current one, the option checkboxes those states allow, and enables each state
 * button only while the chosen options are valid for it. The constructor fixes the state and
 * option choices once. getCardButtons and getCardCheckBoxes rebuild the lists that the click
 * callbacks later index by position, so they must run before any click arrives. Checkbox changes
 * edit a shared selection set, which the static business-logic methods check against the
 * partition's valid and invalid option combinations.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardSecurityOverlayAdapter extends CardOverlayAdapter {

    /**
     * Host callbacks for title taps and state-button clicks; the listener is optional, and clicks
     * that arrive with none set are dropped.
     */
    public interface SecurityOverlayClickListener {
        public void onOverlayTitleClick();
        public void onOverlayArmingStateButtonClick(int armingStateItemId, ArmingStateEnum armingState, Set<ArmingOptionEnum> selectedArmingOptions);
    }

    /**
     * Tags a card button with the arming state it stands for, so a clicked position can be mapped
     * back to a state; as a non-static inner class, each instance keeps a reference to this
     * adapter.
     */
    public class SecurityCardButton extends CardButton {
        ArmingStateEnum mmArmingState;

        public SecurityCardButton(ArmingStateEnum armingState, String text, int color, int drawableRes) {
            super(text, color, drawableRes);
            mmArmingState = armingState;
        }

        public ArmingStateEnum getArmingState() {
            return mmArmingState;
        }
    }

    /**
     * Same tagging for checkboxes, mapping a checked position back to its arming option.
     */
    public class SecurityCardCheckBox extends CardCheckBox {
        ArmingOptionEnum mmArmingOption;

        public SecurityCardCheckBox(ArmingOptionEnum armingOption, String text, boolean isChecked) {
            super(text, isChecked);
            mmArmingOption = armingOption;
        }

        public ArmingOptionEnum getArmingOption() {
            return mmArmingOption;
        }
    }

    /**
     * Fixed display order of the checkboxes; an option missing from this array never gets a
     * checkbox, even if the partition allows it.
     */
    public static final ArmingOptionEnum[] ORDERED_ARMING_OPTIONS = {ArmingOptionEnum.SILENT_ARMING, ArmingOptionEnum.NO_ENTRY_DELAY,
            ArmingOptionEnum.BYPASS, ArmingOptionEnum.NIGHT_ARMING};

    /******* Member variables *******/
    private ArmingStateItem mArmingStateItem;
    private ArmingStateEnum mCurrentArmingState;
    private boolean mIsSinglePartition;
    /**
     * Starts empty and changes only through checkBoxAtPositionChecked; it drives button enablement
     * and is handed to the listener on each button click.
     */
    private Set<ArmingOptionEnum> mSelectedArmingOptions;
    private SecurityOverlayClickListener mListener;

    /**
     * Both choice fields are computed once in the constructor and never refreshed afterwards.
     */
    private List<ArmingStateEnum> mArmingStateChoices;
    private Set<ArmingOptionEnum> mArmingOptionChoices;

    /**
     * Rebuilt on every getCardButtons or getCardCheckBoxes call; click positions index into the
     * latest lists, and a click before they are built throws NullPointerException.
     */
    private ArrayList<CardButton> mCardButtons;
    private ArrayList<CardCheckBox> mCardCheckBoxes;

    /******* Build functions *******/
    public CardSecurityOverlayAdapter(CardOverlay overlay, Context context, ArmingStateItem armingStateItem, ArmingStateEnum currentArmingState, boolean isSinglePartition) {
        super(overlay, context);

        mArmingStateItem = armingStateItem;
        mCurrentArmingState = currentArmingState;
        mIsSinglePartition = isSinglePartition;

        mSelectedArmingOptions = new HashSet<ArmingOptionEnum>();

        // Order matters: the option choices depend on the state choices computed just above.
        mArmingStateChoices = getArmingStateChoices(mCurrentArmingState);
        mArmingOptionChoices = getArmingOptionChoices(mArmingStateItem, mArmingStateChoices);
    }

    public void setSecurityOverlayClickListener(SecurityOverlayClickListener listener) {
        mListener = listener;
    }

    /******* Card overlay adapter functions *******/
    @Override
    public ArrayList<CardButton> getCardButtons() {

        mCardButtons = new ArrayList<CardButton>();

        // A state outside these four adds no button, so positions match mArmingStateChoices only
        // for the states handled.
        for (ArmingStateEnum armingState : mArmingStateChoices) {
            switch (armingState) {
                case DISARM:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_disarm), getColor(R.color.system_disarmed), R.drawable.icn_system_disarmed));
                    break;
                case ARM_STAY:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_stay), getColor(R.color.system_armed_stay), R.drawable.icn_system_armed_stay));
                    break;
                case ARM_AWAY:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_away), getColor(R.color.system_armed_away), R.drawable.icn_system_armed_away));
                    break;
                case ARM_NIGHT:
                    mCardButtons.add(new SecurityCardButton(armingState, getString(R.string.arming_button_arm_night), getColor(R.color.system_armed_night), R.drawable.icn_system_armed_night));
                    break;
            }
        }

        // Disable buttons for invalid options
        setButtonsEnabledDisabled(mCardButtons);

        return mCardButtons;
    }

    @Override
    public ArrayList<CardCheckBox> getCardCheckBoxes() {

        mCardCheckBoxes = new ArrayList<CardCheckBox>();

        for (ArmingOptionEnum armingOption : ORDERED_ARMING_OPTIONS) {
            // Only options allowed by some offered state appear, and each box's checked state
            // comes from the current selection, so a rebuild keeps earlier ticks.
            if (mArmingOptionChoices.contains(armingOption)) {
                switch (armingOption) {
                    case SILENT_ARMING:
                        mCardCheckBoxes.add(new SecurityCardCheckBox(armingOption, getString(R.string.arming_dialog_silent_arming_checkbox), mSelectedArmingOptions.contains(armingOption)));
                        break;
                    case NIGHT_ARMING:
                        mCardCheckBoxes.add(new SecurityCardCheckBox(armingOption, getString(R.string.arming_dialog_night_arming_checkbox), mSelectedArmingOptions.contains(armingOption)));
                        break;
                    case NO_ENTRY_DELAY:
                        mCardCheckBoxes.add(new SecurityCardCheckBox(armingOption, getString(R.string.arming_dialog_arming_no_delay_checkbox), mSelectedArmingOptions.contains(armingOption)));
                        break;
                    case BYPASS:
                        mCardCheckBoxes.add(new SecurityCardCheckBox(armingOption, getString(R.string.arming_dialog_arming_bypass_open_zones), mSelectedArmingOptions.contains(armingOption)));
                        break;
                }
            }
        }

        return mCardCheckBoxes;
    }

    @Override
    public String getTitleText() {
        // A single-partition system shows the generic system label instead of the partition name.
        return (mIsSinglePartition ? getString(R.string.system) : mArmingStateItem.getPartitionName());
    }

    @Override
    public boolean isDeviceInMalfunction() {
        // The security card never reports a malfunction, so deviceMalfunctionText has nothing to
        // supply.
        return false;
    }

    @Override
    public String deviceMalfunctionText() {
        return null;
    }

    @Override
    public void buttonTitleClicked() {
        if (mListener != null) {
            mListener.onOverlayTitleClick();
        }
    }

    @Override
    public void buttonAtPositionClicked(int position) {
        if (mListener != null) {
                // Passes mSelectedArmingOptions itself rather than a copy, so later checkbox
                // changes also show up in any set the listener kept.
                mListener.onOverlayArmingStateButtonClick(mArmingStateItem.getId(), ((SecurityCardButton)mCardButtons.get(position)).getArmingState(), mSelectedArmingOptions);
        }
    }

    @Override
    public void checkBoxAtPositionChecked(int position, boolean isChecked) {

        // Position must index the latest mCardCheckBoxes list, whose order is
        // ORDERED_ARMING_OPTIONS filtered by mArmingOptionChoices.
        ArmingOptionEnum armingOption = ((SecurityCardCheckBox)mCardCheckBoxes.get(position)).getArmingOption();

        if (isChecked) {
            mSelectedArmingOptions.add(armingOption);
        } else {
            mSelectedArmingOptions.remove(armingOption);
        }

        // Called after every change to the selection, since button enablement depends on it.
        updateButtons();
    }

    /******* Private methods *******/
    private void setButtonsEnabledDisabled(List<CardButton> buttons) {

        // Recomputed from the current selection each time; a button whose state is not in the
        // returned list is enabled, including states the item lists no options for.
        List<ArmingStateEnum> invalidArmingStates = getInvalidArmingStateChoices(mArmingStateItem, mSelectedArmingOptions);

        for(CardButton button : buttons) {
            button.setEnabled(!invalidArmingStates.contains(((SecurityCardButton)button).getArmingState()));
        }
    }

    /******* Static Methods - Business Logic *******/

    // Return arming state choices based on the current arming state
    public static List<ArmingStateEnum> getArmingStateChoices(ArmingStateEnum currentArmingState) {
        List<ArmingStateEnum> armingStates = new ArrayList<ArmingStateEnum>();

        // For example, DISARM yields [ARM_STAY, ARM_AWAY], while ARM_AWAY, ARM_STAY, ARM_NIGHT and
        // also a null state yield [DISARM].
        if (currentArmingState == ArmingStateEnum.DISARM) {
            armingStates.add(ArmingStateEnum.ARM_STAY);
            armingStates.add(ArmingStateEnum.ARM_AWAY);
        } else {
            armingStates.add(ArmingStateEnum.DISARM);
        }

        return armingStates;
    }

    // Return arming options from the arming state with valid options
    public static Set<ArmingOptionEnum> getArmingOptionChoices(ArmingStateItem armingStateItem, List<ArmingStateEnum> armingStateChoices) {
        Set<ArmingOptionEnum> armingOptions = new HashSet<ArmingOptionEnum>();

        // Takes the union of the valid options of the offered states: ARM_STAY allowing
        // {SILENT_ARMING} and ARM_AWAY allowing {BYPASS} gives {SILENT_ARMING, BYPASS}; states not
        // offered contribute nothing.
        for (ArmingStateWithValidArmingOptions armingState : armingStateItem.getArmingStatesWithValidOptions()) {
            if (armingStateChoices.contains(armingState.getArmingState())) {
                armingOptions.addAll(armingState.getArmingOptions());
            }
        }

        return armingOptions;
    }

    /**
     * Returns the states whose buttons must be disabled for the given selection: a state fails if
     * the selection is not within its valid options, or if it exactly equals one of its invalid
     * combinations.
     */
    public static List<ArmingStateEnum> getInvalidArmingStateChoices(ArmingStateItem item, Set<ArmingOptionEnum> selectedArmingOptions) {

        // Create a map of arming state with invalid options
        Map<ArmingStateEnum, ArmingStateWithInvalidArmingOptions> invalidOptionsForArmingState = new HashMap<ArmingStateEnum, ArmingStateWithInvalidArmingOptions>();
        for (ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions : item.getArmingStatesWithInvalidOptions()) {
            // If a state appears twice in either list, the later entry replaces the earlier one in
            // its map.
            invalidOptionsForArmingState.put(armingStateWithInvalidArmingOptions.getArmingState(), armingStateWithInvalidArmingOptions);
        }

        // Create a map of arming state with valid options
        Map<ArmingStateEnum, ArmingStateWithValidArmingOptions> validOptionsForArmingState = new HashMap<ArmingStateEnum, ArmingStateWithValidArmingOptions>();
        for (ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions : item.getArmingStatesWithValidOptions()) {
            validOptionsForArmingState.put(armingStateWithValidArmingOptions.getArmingState(), armingStateWithValidArmingOptions);
        }

        // Checking valid arming states
        // Check if the selected options are a subset of each valid options combination, removing invalid arming state

        List<ArmingStateEnum> invalidArmingStates = new ArrayList<ArmingStateEnum>();

        // Only states with a valid-options entry are judged; a state listed only among invalid
        // options is never returned.
        for(ArmingStateEnum armingState : validOptionsForArmingState.keySet()) {
            Set<ArmingOptionEnum> validArmingOptionCombos = validOptionsForArmingState.get(armingState).getArmingOptions();

            // Subset test: valid {SILENT_ARMING, BYPASS} with {SILENT_ARMING, NO_ENTRY_DELAY}
            // selected fails, so that state is invalid; an empty selection always passes.
            if (!validArmingOptionCombos.containsAll(selectedArmingOptions)) {
                invalidArmingStates.add(armingState);
            } else {

                // Precondition: every state with valid options needs an invalid-options entry too,
                // because this lookup is dereferenced without a null check.
                Set<InvalidArmingOption> invalidArmingOptionCombos = invalidOptionsForArmingState.get(armingState).getInvalidOptions();

                // Check that the selected options are not an exact match for each invalid options combination
                for (InvalidArmingOption invalidArmingOption :  invalidArmingOptionCombos){
                    // Exact equality only: selecting {SILENT_ARMING} is caught by an invalid
                    // combination {SILENT_ARMING} but not by {SILENT_ARMING, BYPASS}; the break
                    // keeps a state from being added twice.
                    if (selectedArmingOptions.equals(invalidArmingOption.getInvalidOption())) {
                        invalidArmingStates.add(armingState);
                        break;
                    }
                }
            }
        }

        // The order follows HashMap key iteration and carries no meaning; the caller here only
        // tests membership.
        return invalidArmingStates;
    }
}
