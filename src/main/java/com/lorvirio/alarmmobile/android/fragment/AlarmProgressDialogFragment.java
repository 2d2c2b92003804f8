/*
 * Builds a MaterialDialog with an indeterminate spinner, set up from the fragment's arguments.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Indeterminate progress dialog showing the message given as "MSG_RESOURCE_ID"; it can be cancelled
 * only when "CANCELABLE" is true.
 */
public class AlarmProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .progress(true, 0);

        Bundle args = getArguments();

        if (args != null) {
            // 0 is the default when the key is missing, so no text is set then.
            int messageResourceId = args.getInt("MSG_RESOURCE_ID", 0);
            if (messageResourceId > 0) {
                builder.content(messageResourceId);
            }
            // A missing key reads as false; with no arguments at all the DialogFragment keeps its
            // default of cancelable.
            setCancelable(args.getBoolean("CANCELABLE"));
        }

        return builder.build();
    }
}
