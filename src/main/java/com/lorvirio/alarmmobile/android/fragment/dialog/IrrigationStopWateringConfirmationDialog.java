/*
 * Asks the user to confirm stopping watering on one irrigation controller, with a fixed message
 * resource and yes and cancel buttons. The controller id goes from newInstance into the arguments,
 * is read back in onCreateDialog, and on the positive button is written to the extra_args bundle
 * so the result identifies the controller.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

public class IrrigationStopWateringConfirmationDialog extends AlarmDialogFragmentNew {

    private int mControllerId;

    public static IrrigationStopWateringConfirmationDialog newInstance(String tag, int requestCode, int controllerId) {
        IrrigationStopWateringConfirmationDialog dialog = new IrrigationStopWateringConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("message_resource_id", R.string.irrigation_stop_watering_confirmation);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putInt("positive_button_resource_id", R.string.yes);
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
            // The id is read only when arguments exist; without them the field keeps its default
            // of 0.
            mControllerId = args.getInt("CONTROLLER_ID");
            setBodyMessage(args, dialogBuilder);
            initButtons(args, dialogBuilder);
        }
        return dialogBuilder.build();

    }

    @Override
    protected void positiveButtonClicked() {
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null) {
            args = new Bundle();
        }
        // Adds the controller id to extra_args, creating that bundle only when the arguments do
        // not already hold one.
        args.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", args);
    }
}
