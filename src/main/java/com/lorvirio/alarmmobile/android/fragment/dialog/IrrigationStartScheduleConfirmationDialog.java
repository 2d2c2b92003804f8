/*
 * Shows a confirmation message for starting an irrigation schedule and, on the positive button,
 * hands back the controller and schedule ids it was created with. The ids go in the arguments in
 * newInstance, are read back in onCreateDialog, and are written to the extra_args bundle in
 * positiveButtonClicked, so the result carries which controller and schedule were confirmed.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

public class IrrigationStartScheduleConfirmationDialog extends AlarmDialogFragmentNew {

    private int mControllerId;
    private String mScheduleId;

    public static IrrigationStartScheduleConfirmationDialog newInstance(String tag, int requestCode, int controllerId, String scheduleId, String message) {
        IrrigationStartScheduleConfirmationDialog dialog = new IrrigationStartScheduleConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("CONTROLLER_ID", controllerId);
        args.putString("SCHEDULE_ID", scheduleId);
        // The message text is passed in already built, as a string rather than a resource id.
        args.putString("message_string", message);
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
            mControllerId = args.getInt("CONTROLLER_ID");
            mScheduleId = args.getString("SCHEDULE_ID");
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
        // Echoes both ids into extra_args, reusing an existing bundle there so its other entries
        // are kept.
        args.putString("SCHEDULE_ID", mScheduleId);
        args.putInt("CONTROLLER_ID", mControllerId);
        getArguments().putBundle("extra_args", args);
    }
}
