/*
 * Shows a confirmation dialog for an arming command, with one checkbox row per allowed option, and
 * keeps the user's picks in one shared set. The factories pack the allowed options, the forbidden
 * combinations, the title and the buttons into the fragment arguments. onCreateDialog builds a
 * MaterialDialog whose custom view reads those arguments, restores saved picks and applies preset
 * flags from extra_args. Each row click updates the set and then drops options until no forbidden
 * combination matches; the positive button writes the set into extra_args.
 */
package com.lorvirio.alarmmobile.android.feature.security.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArmingConfirmationDialog extends AlarmDialogFragmentNew {

    /**
     * Holds one entry per row, built in getCustomView; validateCheckBoxes walks this list to
     * redraw every checkbox.
     */
    private List<ArmingOptionViewItem> mArmingOptionViewItems;
    /**
     * The user's current picks, which the row click listeners and updateSelectedOptions change in
     * place; the field is null until getCustomView runs.
     */
    private Set<ArmingOptionEnum> mSelectedArmingOptions;
    /**
     * Read from the arguments that newInstance fills, so each dialog keeps its own options, also
     * when it is rebuilt after process death.
     */
    private Set<ArmingOptionEnum> mValidArmingOptions;
    /**
     * Each forbidden combination is compared with the whole selection, so only an exact match
     * counts.
     */
    private Set<InvalidArmingOption> mInvalidArmingOptions;

    // Create dialog with given title resource Ids that also has a custom view
    public static ArmingConfirmationDialog newInstance(String tag, int requestCode, int commandMessageResourceId, Set<ArmingOptionEnum> validArmingOptions,
                                                       Set<InvalidArmingOption>invalidArmingOptions, Bundle extraArgs) {

        // This factory sets a title resource and both buttons, whereas the shortcut factory below
        // sets a literal title string and only a positive button.
        Bundle args = initBundle(tag, requestCode, extraArgs);
        // Kept in the arguments, because getCustomView reads them when the dialog is created.
        args.putIntArray("valid_arming_options", ArmingUtils.serializeArmingOptionsToIntArray(validArmingOptions));
        args.putParcelableArrayList("invalid_arming_options", new ArrayList<>(invalidArmingOptions));
        ArmingConfirmationDialog dialog = new ArmingConfirmationDialog();
        args.putInt("title_resource_id", commandMessageResourceId);
        args.putInt("positive_button_resource_id", R.string.arming_dialog_confirmation_button_positive);
        args.putInt("negative_button_resource_id", R.string.arming_dialog_confirmation_button_negative);
        dialog.setArguments(args);
        return dialog;
    }

    public static ArmingConfirmationDialog newInstance(String tag, int requestCode, String message, SecurityShortcutDetails shortcutDetails, Bundle extraArgs) {

        // Takes the options and forbidden combinations from the shortcut details and stores them
        // under the same keys as the other factory, so getCustomView handles both factories alike.
        Bundle args = initBundle(tag, requestCode, extraArgs);
        args.putIntArray("valid_arming_options", ArmingUtils.serializeArmingOptionsToIntArray(shortcutDetails.getValidArmingOptions().getArmingOptions()));
        args.putParcelableArrayList("invalid_arming_options", new ArrayList<>(shortcutDetails.getInvalidArmingOptions().getInvalidOptions()));
        ArmingConfirmationDialog dialog = new ArmingConfirmationDialog();
        args.putString("title_string", message);
        args.putInt("positive_button_resource_id", R.string.okay);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Both factories share this setup. extra_args carries preset option flags into the dialog and
     * the chosen options out of it, and sits alongside the accent color, tag and request code.
     */
    public static Bundle initBundle(String tag, int requestCode, Bundle extraArgs) {
        Bundle args = new Bundle();
        args.putBundle("extra_args", extraArgs);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        return args;
    }

    /**
     * Saves the picks so getCustomView can restore them when the dialog is recreated; nothing is
     * saved before the custom view has created the set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mSelectedArmingOptions != null) {
            outState.putIntArray("SELECTED_ARMING_OPTIONS", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
        }
    }

    /**
     * When there are no arguments, the builder gets no title, custom view or buttons, and
     * getCustomView is never called.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();
        if (args != null) {

            setTitle(args, dialogBuilder);
            dialogBuilder.customView(getCustomView(savedInstanceState), false);
            initButtons(args, dialogBuilder);
        }

        return dialogBuilder.build();
    }

    /**
     * Writes the picks into extra_args under selected_multi_choice_items, creating extra_args if
     * it is absent and putting it back into the arguments. If the custom view was never built, the
     * arguments stay unchanged.
     */
    @Override
    protected void positiveButtonClicked() {

        if (mSelectedArmingOptions != null) {
            Bundle extraArgs = getArguments().getBundle("extra_args");
            if(extraArgs == null) {
                extraArgs = new Bundle();
            }
            extraArgs.putIntArray("selected_multi_choice_items", ArmingUtils.serializeArmingOptionsToIntArray(mSelectedArmingOptions));
            getArguments().putBundle("extra_args", extraArgs);
        }
    }

    /**
     * Rebuilds the selection state on every call: saved picks replace the empty set, the allowed
     * and forbidden options are read from the arguments, and one row is added per allowed option.
     */
    @Override
    public View getCustomView(Bundle savedInstance) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_arm_stay_impassa, null, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialog_arm_impassa_linear_layout);
        // The set must exist before any row is built, because each ArmingOptionViewItem
        // constructor calls refreshView, which reads it.
        mSelectedArmingOptions = new HashSet<ArmingOptionEnum>();


        if(savedInstance != null) {

            int[] savedOptions = savedInstance.getIntArray("SELECTED_ARMING_OPTIONS");
            // If the key is missing, which happens when no set existed at save time, the empty set
            // is kept.
            if(savedOptions != null) {
                mSelectedArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(savedOptions);
            }
        }

        mArmingOptionViewItems = new ArrayList<ArmingOptionViewItem>();
        mValidArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(getArguments().getIntArray("valid_arming_options"));
        mInvalidArmingOptions = new HashSet<InvalidArmingOption>(getArguments().<InvalidArmingOption>getParcelableArrayList("invalid_arming_options"));

        for(ArmingOptionEnum armingOption : mValidArmingOptions) {
            ArmingOptionViewItem viewItem = new ArmingOptionViewItem(inflater, linearLayout, armingOption);
            // Checkboxes first reflect mSelectedArmingOptions, then setChecked applies the flags
            // from extra_args. Flags that are set are also added to the set, so the two agree.
            viewItem.refreshView();
            mArmingOptionViewItems.add(viewItem);
            linearLayout.addView(viewItem.getRow());
            viewItem.setChecked(getCheckedState(getArguments(), viewItem.getArmingOption()));
            if (getCheckedState(getArguments(), viewItem.getArmingOption())) {
                mSelectedArmingOptions.add(viewItem.getArmingOption());
            }
        }

        return view;
    }

    /**
     * Maps each option to its preset flag in extra_args. Bundle.getBoolean returns false for a
     * missing key, and a missing extra_args or an option with no case also gives false.
     */
    private boolean getCheckedState(Bundle intentArgs, ArmingOptionEnum type) {
        boolean isChecked = false;
        Bundle extraArgs = intentArgs.getBundle("extra_args");

        if(extraArgs != null) {
            switch (type) {
                case SILENT_ARMING:
                    isChecked = extraArgs.getBoolean("IS_SILENT_ARMING");
                    break;
                case NO_ENTRY_DELAY:
                    isChecked = extraArgs.getBoolean("IS_NO_ENTRY_DELAY_ARMING");
                    break;
                case BYPASS:
                    isChecked = extraArgs.getBoolean("IS_FORCE_BYPASS_ARMING");
                    break;
                case NIGHT_ARMING:
                    isChecked = extraArgs.getBoolean("IS_NIGHT_ARMING");
                    break;
            }
        }
        return isChecked;
    }


    /**
     * A checkbox row bound to one option; its checkbox mirrors mSelectedArmingOptions only when
     * refreshView runs.
     */
    private class ArmingOptionViewItem {

        private View mmRow;
        private TextView mmArmingOptionText;
        private CheckBox mmArmingOptionCheckBox;
        private ArmingOptionEnum mmArmingOption;

        public ArmingOptionViewItem(LayoutInflater inflater, ViewGroup parent, ArmingOptionEnum armingOption) {

            mmArmingOption = armingOption;
            mmRow = inflater.inflate(R.layout.md_listitem_multichoice, parent, false);
            mmArmingOptionText = (TextView) mmRow.findViewById(android.support.design.R.id.title);
            mmArmingOptionCheckBox = (CheckBox) mmRow.findViewById(R.id.control);
            refreshView();
        }

        /**
         * Re-tints the checkbox, syncs it with the shared set, sets the label and installs a new
         * click listener that replaces the previous one. validateCheckBoxes calls this on every
         * row after each click.
         */
        public void refreshView() {

            MDTintHelper.setTint(mmArmingOptionCheckBox, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
            mmArmingOptionCheckBox.setChecked(mSelectedArmingOptions.contains(mmArmingOption));

            switch (mmArmingOption) {
                case SILENT_ARMING:
                    mmArmingOptionText.setText(R.string.arming_dialog_silent_arming_checkbox);
                    break;
                case NO_ENTRY_DELAY:
                    mmArmingOptionText.setText(R.string.arming_dialog_arming_no_delay_checkbox);
                    break;
                case BYPASS:
                    mmArmingOptionText.setText(R.string.arming_dialog_arming_bypass_open_zones);
                    break;
                case NIGHT_ARMING:
                    mmArmingOptionText.setText(R.string.arming_dialog_night_arming_checkbox);
                    break;
            }

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggling first lets the set follow the checkbox's new state.
                    // validateCheckBoxes may then remove options, this one included, and redraws
                    // every row from the set.
                    mmArmingOptionCheckBox.toggle();

                    if (mmArmingOptionCheckBox.isChecked()) {
                        mSelectedArmingOptions.add(mmArmingOption);
                    } else {
                        mSelectedArmingOptions.remove(mmArmingOption);
                    }
                    validateCheckBoxes(mmArmingOption);
                }
            });
        }

        public View getRow() {
            return mmRow;
        }

        public ArmingOptionEnum getArmingOption() {
            return mmArmingOption;
        }

        /**
         * Changes only the checkbox, so getCustomView adds options whose flag is set to the set
         * itself.
         */
        public void setChecked(boolean isChecked) {
            mmArmingOptionCheckBox.setChecked(isChecked);
        }
    }

    private void validateCheckBoxes(ArmingOptionEnum newOption) {

        updateSelectedOptions(newOption, mSelectedArmingOptions, mInvalidArmingOptions);

        for (ArmingOptionViewItem viewItem : mArmingOptionViewItems) {
            viewItem.refreshView();
        }
    }

    public void updateSelectedOptions(ArmingOptionEnum newOption, Set<ArmingOptionEnum> checkedOptions,
                                       Set<InvalidArmingOption> invalidOptions) {

        // While the selection exactly equals a forbidden combination, this drops one option other
        // than newOption and checks again; a lone remaining option is removed only if it is
        // newOption. For example, with {SILENT_ARMING, NIGHT_ARMING} forbidden and SILENT_ARMING
        // checked, checking NIGHT_ARMING gives a matching set of size 2. SILENT_ARMING is removed
        // and {NIGHT_ARMING} passes, so the latest pick stays.
        if (!ArmingUtils.isValidOption(invalidOptions, checkedOptions)) {
            if (checkedOptions.size() == 1) {
                checkedOptions.remove(newOption);
            } else {

                for(ArmingOptionEnum optionEnum : checkedOptions) {

                    if(newOption != optionEnum) {
                        // Breaking right after the removal ends the for-each before its iterator
                        // advances, which would otherwise throw ConcurrentModificationException.
                        checkedOptions.remove(optionEnum);
                        break;
                    }
                }
                updateSelectedOptions(newOption, checkedOptions, invalidOptions);
            }
        }
    }
}
