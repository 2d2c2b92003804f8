/*
 * Builds a schedule-mode picker dialog for one thermostat, using MaterialDialog with a custom
 * view. newInstance packs the thermostat, the smart-schedule and write-permission flags and the
 * button and title ids into the fragment arguments. onCreateDialog reads them back into fields,
 * then builds the view from those fields. Tapping a radio row changes mSelectedMode, which
 * positiveButtonClicked copies into the arguments' extra_args bundle. Tapping an edit row instead
 * records SELECTED_EDIT_MODE, sends result code 1 and dismisses the dialog.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.List;

public class ThermostatSchedulesDialog extends AlarmDialogFragmentNew {

    /**
     * When true the list offers three modes (off, basic, smart); when false it offers two (off,
     * on).
     */
    private boolean mUsesSmartSchedule;
    /**
     * When false, newInstance adds no positive button id, and each radio row is disabled, drawn at
     * half alpha and given no click listener.
     */
    private boolean mHasWritePermission;
    /**
     * Each button sits inside its own wrapper layout rather than directly in the RadioGroup, so
     * the group does not keep them exclusive; checkControls does that by walking this list.
     * Buttons are added in mode order, so the index equals the mode value.
     */
    private List<RadioButton> controls;
    private ThermostatItem thermostatItem;

    /**
     * The pending choice: 0 is off, 1 is basic or on, and 2 is smart.
     */
    private int mSelectedMode;
    private int brandingColor;

    public static ThermostatSchedulesDialog newInstance(
            final String tag,
            final int requestCode,
            final ThermostatItem thermostatItem,
            final boolean usesSmartSchedule,
            final boolean hasWritePermission,
            final Bundle extraArgs) {
        final ThermostatSchedulesDialog dialog = new ThermostatSchedulesDialog();
        final Bundle args = new Bundle();

        args.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt("title_resource_id", R.string.schedule);
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putBundle("extra_args", extraArgs);
        // Read-only users get no positive button, so they can only cancel or open an edit row.
        if (hasWritePermission) {
            args.putInt("positive_button_resource_id", R.string.thermostats_set_mode_temp_dialog_positive_button_text);
        }
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putBoolean("USES_SMART_SCHEDULE", usesSmartSchedule);
        args.putBoolean("HAS_WRITE_PERMISSION", hasWritePermission);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        final Bundle args = getArguments();
        if (args != null) {
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mUsesSmartSchedule = args.getBoolean("USES_SMART_SCHEDULE");
            mHasWritePermission = args.getBoolean("HAS_WRITE_PERMISSION");
            brandingColor = args.getInt("branding_color");
            // This is the starting choice; the saved value read below replaces it when the dialog
            // is recreated, so a choice made before a rotation is kept.
            mSelectedMode = thermostatItem.getProgrammingMode();

            if (savedInstanceState != null) {
                mSelectedMode = savedInstanceState.getInt("SELECTED_SCHEDULE_MODE");
            }

            // Must run after the fields above are set, because the radio and edit rows read
            // mSelectedMode, the flags, brandingColor and thermostatItem.
            builder.customView(getCustomView(), false);
            initButtons(args, builder);
            setTitle(args, builder);
        }

        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The radio buttons have view state saving turned off, so this key is the only copy of the
        // choice across recreation.
        outState.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);
    }

    public View getCustomView() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.thermostats_schedules_dialog, null);

        final RadioGroup radioView = (RadioGroup) view.findViewById(R.id.schedules_list_layout);

        LinearLayout editSchedulesLayout = (LinearLayout) view.findViewById(R.id.edit_schedules_layout);
        // Mode 2 is added before mode 1, so the smart edit row appears above the basic one. Each
        // row appears only if the thermostat supports that mode.
        addEditLayoutIfShould(editSchedulesLayout, inflater, 2);
        addEditLayoutIfShould(editSchedulesLayout, inflater, 1);

        controls = new ArrayList<>();

        // Example: with smart schedule on and mSelectedMode 2, the third button added is the one
        // created checked.
        if (mUsesSmartSchedule) {
            // SmartSchedule uses slightly different terms than manual schedule, so they have different string resources.
            controls.add(addRadioButton(radioView, R.string.off, 0));
            controls.add(addRadioButton(radioView, R.string.basic_schedules, 1));
            controls.add(addRadioButton(radioView, R.string.smart_schedules, 2));
        } else {
            controls.add(addRadioButton(radioView, R.string.off, 0));
            controls.add(addRadioButton(radioView, R.string.on, 1));
        }

        return view;
    }

    private void addEditLayoutIfShould(final ViewGroup parent, final LayoutInflater inflater, final int mode) {
        // Only modes 1 and 2 have edit rows; any other value adds nothing.
        if ((mode == 1 || mode == 2)
                && ThermostatUtils.thermostatSupportsMode(thermostatItem, mode)) {
            final View layout = inflater.inflate(R.layout.thermostat_schedules_dialog_edit_layout, parent, false);
            final ImageView glyph = (ImageView) layout.findViewById(R.id.glyph);
            final TextView text = (TextView) layout.findViewById(android.support.design.R.id.text);
            text.setText(ThermostatUtils.getStringResourceForMode(mode));
            glyph.setImageResource(ThermostatUtils.getGlyphResourceForMode(mode));
            BrandingUtils.setImageViewTint(glyph, getResources().getColor(ThermostatUtils.getGlyphColorForMode(mode)));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before sendResult so that SELECTED_EDIT_MODE is already in the
                    // arguments' extra_args when the result is sent.
                    editButtonClicked(mode);
                    sendResult(1);
                    dismiss();
                }
            });
            parent.addView(layout);
        }
    }

    /**
     * selectedMode is the mode value this row stands for. The button starts checked only when it
     * equals the current mSelectedMode.
     */
    private RadioButton addRadioButton(final ViewGroup parent, final int resId, final int selectedMode) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.md_singlechoice_wrapper, parent, false);
        final TextView titleView = (TextView) layout.findViewById(android.support.design.R.id.title);
        titleView.setText(resId);
        final RadioButton control = (RadioButton) layout.findViewById(R.id.control);

        // Every row reuses the id R.id.control, so automatic state restore would give all buttons
        // one saved state. The checked state is rebuilt from mSelectedMode instead.
        control.setSaveEnabled(false);

        if (mSelectedMode == selectedMode) {
            control.setChecked(true);
        }
        MDTintHelper.setTint(control, brandingColor);
        if (mHasWritePermission) {
            // The listener is on the whole row, not the button, so a tap anywhere on the row
            // selects it.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    checkControls(control);
                    mSelectedMode = selectedMode;
                }
            });
        }
        control.setAlpha(mHasWritePermission ? 1f : 0.5f);
        control.setEnabled(mHasWritePermission);
        parent.addView(layout);
        return control;
    }

    /**
     * Compares by reference: the given button is checked and every other one in controls is
     * cleared.
     */
    private void checkControls(final RadioButton control) {
        for (int i = 0; i < controls.size(); i++) {
            if (controls.get(i) == control) {
                controls.get(i).setChecked(true);
            } else {
                controls.get(i).setChecked(false);
            }
        }
    }

    /**
     * Reuses extra_args when present or creates a new bundle, then puts it back into the arguments
     * so a newly created bundle is stored too.
     */
    @Override
    protected void positiveButtonClicked() {
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putInt("SELECTED_SCHEDULE_MODE", mSelectedMode);

        getArguments().putBundle("extra_args", extraArgs);
    }

    private void editButtonClicked(final int mode) {
        // Same read, write and put-back pattern as positiveButtonClicked, but it records the mode
        // whose edit row was tapped.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putInt("SELECTED_EDIT_MODE", mode);

        getArguments().putBundle("extra_args", extraArgs);
    }
}
