/*
 * Dialog fragment for choosing which cameras to peek in with, offering a peek-now action and a
 * next-motion action. newInstance turns the camera items into a multi-choice list of their
 * descriptions and also stores the items themselves in the arguments. onCreateDialog reads the
 * items back before building the dialog. After creation and after each selection change, each
 * button is enabled or disabled by checking whether every selected camera supports that action,
 * with selection flags matched to cameras by position.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

/**
 * Dialog for the peek in.
 */
public class ImageSensorPeekInDialog extends AlarmDialogFragmentNew {

    /**
     * Kept in the same order as the list entries, which the button check relies on to pair each
     * selection flag with its camera.
     */
    private ArrayList<ImageSensorCameraItem> cameraItems;

    /**
     * Creates a new instance of the Image Sensor Peek In dialog.
     *
     * @param listener    the listener whose tag is stored with the dialog.
     * @param requestCode the dialog's request code.
     * @param cameraItems the devices available to make a peek request.
     * @param title       the title of the dialog.
     * @return the dialog fragment.
     */
    public static ImageSensorPeekInDialog newInstance(DialogListener listener, int requestCode,
                                                      ArrayList<ImageSensorCameraItem> cameraItems,
                                                      SpannableString title) {
        ImageSensorPeekInDialog dialog = new ImageSensorPeekInDialog();
        Bundle args = new Bundle();

        ArrayList<CharSequence> items = new ArrayList<>();

        // Descriptions are added in list order, so entry i of the dialog corresponds to
        // cameraItems.get(i).
        for (int i = 0; i < cameraItems.size(); i++) {
            items.add(cameraItems.get(i).getDeviceDescription());
        }

        CharSequence[] multiChoiceItems = items.toArray(new CharSequence[items
                .size()]);

        args.putCharSequence("title_string", title);
        args.putCharSequenceArray("multi_choice_items", multiChoiceItems);

        boolean[] selectedMultiChoiceItems;

        //pre-select the item if there is only one available device
        if (multiChoiceItems.length == 1) {
            selectedMultiChoiceItems = new boolean[]{true};
        } else {
            // With several cameras the array starts all false, and with no cameras it is empty.
            selectedMultiChoiceItems = new boolean[multiChoiceItems.length];
        }

        args.putBooleanArray("selected_multi_choice_items",
                selectedMultiChoiceItems);
        args.putInt("positive_button_resource_id", R.string.peek_in_now);
        // The positive button is the peek-now action and the negative button is the next-motion
        // action; enableDisableButtons controls each one separately.
        args.putInt("negative_button_resource_id", R.string.peek_in_next_motion);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("branding_color",
                AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putBoolean("cancelable", true);

        // The items are stored here so that onCreateDialog can read them back from the arguments
        // when the dialog is built.
        args.putParcelableArrayList("CAMERA_ITEMS", cameraItems);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // This must be set before enableDisableButtons runs below, because that method walks
            // this list.
            cameraItems = args.getParcelableArrayList("CAMERA_ITEMS");
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        enableDisableButtons(dialog);
        return dialog;
    }

    private void enableDisableButtons(Dialog dialog) {
        if (dialog != null) {
            MaterialDialog materialDialog = (MaterialDialog) dialog;

            // Both flags start false, so with nothing selected both buttons stay enabled.
            boolean shouldDisablePeekInNow = false;
            boolean shouldDisablePeekInMotion = false;

            int index = 0;
            for (ImageSensorCameraItem cameraItem : cameraItems) {
                // mSelectedMultiChoiceItems is indexed by position, and index keeps it in step
                // with the camera being visited.
                if (mSelectedMultiChoiceItems[index]) {
                    if (!cameraItem.supportsPeekInNow()) {
                        // A single selected camera without support is enough to disable an action.
                        // Example: if cameras A and B are selected, A supports both actions and B
                        // supports only peek-now, then peek-now stays enabled and next-motion is
                        // disabled.
                        shouldDisablePeekInNow = true;
                    }

                    if (!cameraItem.supportsPeekInMotion()) {
                        shouldDisablePeekInMotion = true;
                    }
                }
                index++;
            }

            materialDialog.getActionButton(DialogAction.POSITIVE).setEnabled(!shouldDisablePeekInNow);
            materialDialog.getActionButton(DialogAction.NEGATIVE).setEnabled(!shouldDisablePeekInMotion);
        }

    }

    @Override
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        super.onMultiChoiceItemSelection(dialog, which, text);
        // Runs after the superclass handling, so the buttons are recomputed from the selection
        // flags as they stand at that point.
        enableDisableButtons(dialog);
    }
}
