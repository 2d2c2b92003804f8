/*
 * A device row extending SimpleDeviceView whose layout adds four arming-option check boxes: bypass
 * sensors, no entry delay, silent arming and night arming. A SparseBooleanArray keyed by each
 * ArmingOptionEnum value decides which boxes show and which are enabled. Every update clears all
 * four boxes. Any check change reports the full current selection to one listener as a set of
 * options.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.HashSet;
import java.util.Set;

public class ArmingDeviceView extends SimpleDeviceView {

    private BrandedCheckBox mCheckBoxBypassSensors;
    private BrandedCheckBox mCheckBoxNoEntryDelay;
    private BrandedCheckBox mCheckBoxSilentArming;
    private BrandedCheckBox mCheckBoxNightArming;

    public ArmingDeviceView(Context context) {
        super(context);
    }

    @Override
    protected void init(View root) {
        super.init(root);

        // The four boxes are looked up inside this container from the layout that getView
        // inflates.
        LinearLayout parentLayout = (LinearLayout) root.findViewById(R.id.check_box_parent_layout);

        mCheckBoxBypassSensors = (BrandedCheckBox) parentLayout.findViewById(R.id.arming_dialog_bypass_sensors_checkbox);
        mCheckBoxNoEntryDelay = (BrandedCheckBox) parentLayout.findViewById(R.id.arming_dialog_no_delay_checkbox);
        mCheckBoxSilentArming = (BrandedCheckBox) parentLayout.findViewById(R.id.arming_dialog_silent_arm_checkbox);
        mCheckBoxNightArming = (BrandedCheckBox) parentLayout.findViewById(R.id.arming_dialog_night_arm_checkbox);
    }

    @Override
    protected View getView(Context context) {
        // This swaps in the check-box layout; init looks up ids that must exist in it, or the
        // casts get null views.
        return inflate(context, R.layout.check_box_device_view, this);
    }

    @Override
    public void update() {
        super.update();
        // Each refresh clears the boxes, so options never carry over from an earlier state.
        // Because the listeners stay attached, each setChecked(false) that actually unchecks a box
        // fires onArmingOptionSelectionChange.
        unCheckCheckBoxes();
    }

    public void unCheckCheckBoxes() {
        mCheckBoxBypassSensors.setChecked(false);
        mCheckBoxNoEntryDelay.setChecked(false);
        mCheckBoxSilentArming.setChecked(false);
        mCheckBoxNightArming.setChecked(false);
    }

    public void showHideCheckBoxes(SparseBooleanArray checkBoxesPositions) {
        // A null or empty array hides all four boxes. Otherwise each box shows only if its enum
        // value maps to true, and a missing key reads as false. Example: an array holding only
        // BYPASS's value mapped to true shows just the bypass-sensors box.
        boolean isNullOrEmpty = checkBoxesPositions == null || checkBoxesPositions.size() == 0;
        mCheckBoxBypassSensors.setVisibility(!isNullOrEmpty && checkBoxesPositions.get(ArmingOptionEnum.BYPASS.getValue()) ? View.VISIBLE : View.GONE);
        mCheckBoxNoEntryDelay.setVisibility(!isNullOrEmpty && checkBoxesPositions.get(ArmingOptionEnum.NO_ENTRY_DELAY.getValue()) ? View.VISIBLE : View.GONE);
        mCheckBoxSilentArming.setVisibility(!isNullOrEmpty && checkBoxesPositions.get(ArmingOptionEnum.SILENT_ARMING.getValue()) ? View.VISIBLE : View.GONE);
        mCheckBoxNightArming.setVisibility(!isNullOrEmpty && checkBoxesPositions.get(ArmingOptionEnum.NIGHT_ARMING.getValue()) ? View.VISIBLE : View.GONE);
    }

    public void enableDisableCheckboxes(SparseBooleanArray checkBoxesPositions) {

        // Only null is tested here, but an empty array also disables all four boxes, because get
        // returns false for every missing key.
        boolean isActive = (checkBoxesPositions != null);

        mCheckBoxBypassSensors.setEnabled(isActive && checkBoxesPositions.get(ArmingOptionEnum.BYPASS.getValue()));
        mCheckBoxNoEntryDelay.setEnabled(isActive && checkBoxesPositions.get(ArmingOptionEnum.NO_ENTRY_DELAY.getValue()));
        mCheckBoxSilentArming.setEnabled(isActive && checkBoxesPositions.get(ArmingOptionEnum.SILENT_ARMING.getValue()));
        mCheckBoxNightArming.setEnabled(isActive && checkBoxesPositions.get(ArmingOptionEnum.NIGHT_ARMING.getValue()));
    }

    public void setCheckBoxCheckListener(HomeViewSecurityStateAdapter.HomeViewArmingOptionCheckBoxListener checkBoxListener) {
        // All four boxes share one listener instance, which ignores which box changed.
        CompoundButton.OnCheckedChangeListener checkChangeListener = getCheckChangeListener(checkBoxListener);

        mCheckBoxBypassSensors.setOnCheckedChangeListener(checkChangeListener);
        mCheckBoxNoEntryDelay.setOnCheckedChangeListener(checkChangeListener);
        mCheckBoxSilentArming.setOnCheckedChangeListener(checkChangeListener);
        mCheckBoxNightArming.setOnCheckedChangeListener(checkChangeListener);
    }

    private CompoundButton.OnCheckedChangeListener getCheckChangeListener(final HomeViewSecurityStateAdapter.HomeViewArmingOptionCheckBoxListener checkBoxListener) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the whole current selection rather than the changed box. Example: checking
                // silent arming while bypass is already checked sends {BYPASS, SILENT_ARMING}.
                checkBoxListener.onArmingOptionSelectionChange(getSelectedArmingOptions());
            }
        };
    }

    public Set<ArmingOptionEnum> getSelectedArmingOptions() {
        // A new HashSet is built on each call, with no defined order; an empty set means no option
        // is checked.
        Set<ArmingOptionEnum> armingOptionEnums = new HashSet<>();

        if (mCheckBoxBypassSensors.isChecked())
            armingOptionEnums.add(ArmingOptionEnum.BYPASS);

        if (mCheckBoxNoEntryDelay.isChecked())
            armingOptionEnums.add(ArmingOptionEnum.NO_ENTRY_DELAY);

        if (mCheckBoxNightArming.isChecked())
            armingOptionEnums.add(ArmingOptionEnum.NIGHT_ARMING);

        if (mCheckBoxSilentArming.isChecked())
            armingOptionEnums.add(ArmingOptionEnum.SILENT_ARMING);

        return armingOptionEnums;
    }


}
