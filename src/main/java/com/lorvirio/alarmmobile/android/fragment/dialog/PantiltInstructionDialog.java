/*
 * Shows a fixed instructions layout as the custom view of a MaterialDialog, with no title or
 * buttons set here; the tag and request code are the only stored arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * An AlarmDialogFragmentNew to display the pantilt instruction strings.
 */
public class PantiltInstructionDialog extends AlarmDialogFragmentNew {


    /**
     * Create a new instance of the dialog.
     */
    public static PantiltInstructionDialog newInstance(String tag, int requestCode) {
        PantiltInstructionDialog dialog = new PantiltInstructionDialog();

        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        return builder
                .customView(getCustomView(), false)
                .build();
    }

    /**
     * The layout is inflated without a parent, and the builder attaches it without wrapping it in
     * a scroll view.
     */
    protected View getCustomView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.pantilt_instruction_dialog, null);
    }

}
