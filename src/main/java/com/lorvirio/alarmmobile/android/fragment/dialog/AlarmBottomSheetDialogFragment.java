/*
 * Base class for bottom-sheet dialogs: a subclass supplies the content view, the request code and
 * the target fragment tag. setupDialog installs the content and forces the sheet fully expanded
 * once it is shown. sendResult builds an Intent and lets prepareIntent fill it (by default with
 * the fragment arguments under EXTRA_ARGS). It then hands the Intent and result code to
 * AlarmDialogFragmentResultHandler along with the request code and target tag.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.net.R;

public abstract class AlarmBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // getCustomView is called during dialog setup, so a subclass must be able to build its
        // view at that point.
        dialog.setContentView(getCustomView());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog
                        .findViewById(R.id.design_bottom_sheet);
                // Expanding on show stops tall content from opening in the collapsed peek state.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
    }

    protected abstract View getCustomView();

    /** Returns the request code that the caller expects results for. */
    protected abstract int getRequestCode();

    /** Returns the tag of the Fragment that is expecting the results from the Dialog. */
    protected abstract String getTargetFragmentTag();

    protected void sendResult(int resultCode) {
        Intent result = new Intent();
        prepareIntent(result);

        AlarmDialogFragmentResultHandler resultHandler = new AlarmDialogFragmentResultHandler(this,
                getRequestCode(), getTargetFragmentTag());
        resultHandler.sendResult(result, resultCode);
    }

    /**
     * A subclass override that adds extras should call super to keep EXTRA_ARGS in the Intent.
     */
    protected void prepareIntent(Intent result) {
        result.putExtra("EXTRA_ARGS", getArguments());
    }
}
