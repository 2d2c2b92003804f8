/*
 * Shows a dialog with a single switch for a controller's standby mode and returns the chosen mode
 * together with the controller id. onCreateDialog reads the starting mode and id from the
 * arguments, builds the switch view, then sets the switch to that mode. The switch's listener
 * keeps mStandbyMode in step with the user's changes, and positiveButtonClicked copies it into the
 * extra_args bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

public class IrrigationStandbyDialog extends AlarmDialogFragmentNew {

    private Switch mToggleSwitch;

    /**
     * Current switch position; set from the arguments, then updated by the switch listener.
     */
    private boolean mStandbyMode;
    private int mControllerId;

    /**
     * currentMode is unboxed when it is stored, so it must not be null.
     */
    public static IrrigationStandbyDialog newInstance(String tag, int requestCode, int controllerId, Boolean currentMode) {
        IrrigationStandbyDialog dialog = new IrrigationStandbyDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putBoolean("STANDBY_MODE", currentMode);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putInt("title_resource_id", R.string.irrigation_device_settings);
        args.putInt("positive_button_resource_id", R.string.okay);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            mStandbyMode = args.getBoolean("STANDBY_MODE");
            mControllerId = args.getInt("CONTROLLER_ID");
            dialogBuilder.customView(getCustomView(), false);
            initButtons(args, dialogBuilder);
            setTitle(args, dialogBuilder);
        }
        // Runs after getCustomView has created the switch and attached its listener; since
        // mStandbyMode already holds this value, the field is unchanged.
        mToggleSwitch.setChecked(mStandbyMode);
        return dialogBuilder.build();

    }

    private View getCustomView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_standby_dialog, null);
        mToggleSwitch = (Switch) view.findViewById(R.id.standby_toggle_switch);
        mToggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mStandbyMode = isChecked;
            }
        });
        return view;
    }

    @Override
    protected void positiveButtonClicked() {
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null) {
            args = new Bundle();
        }
        // Stores the switch's current mode and the controller id in extra_args, reusing an
        // existing extra_args bundle so its other entries are kept.
        args.putBoolean("STANDBY_MODE", mStandbyMode);
        args.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", args);
    }
}
