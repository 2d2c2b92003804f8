package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorFilterDialog;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.ArmingStateItemPollDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.fragment.dialog.LockItemPollDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.PantiltInstructionDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.SingleChoiceItemDialog;
import com.lorvirio.alarmmobile.android.fragment.dialog.VideoFilterDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.ArrayList;

/**
 * A static factory class building different common dialogs for app use. This encapsulates the process of
 * building a dialog that may have to persist through status changes to the app. Each dialog is built with
 * a listener identifying the owner that will handle the dialog button clicks, and an identified for the
 * actual dialog as well. These two pieces of information should be saved for retrieval later when the
 * dialog survives state changes (rotation, user leaving the app).
 */
public class DialogFactory {

    /***
     * A generic progress indicator dialog
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @return AlarmDialogFragmentNew The built dialog.
     */
    public static AlarmDialogFragmentNew buildEmptyProgressDialog(@NonNull final DialogListener listener) {
        // Request code 0 is used because this dialog has no buttons to report; it also cannot be
        // cancelled, so the caller must dismiss it.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, 0)
                .progress(true)
                .cancelable(false);

        return builder.build();
    }
    
    public static AlarmDialogFragmentNew buildPdfDownloadProgressDialog(@NonNull final DialogListener listener) {
        // This dialog is not cancelable, so it stays up until the owner dismisses it when the
        // download ends.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, 0)
                .message(R.string.billing_pdf_download_dialog_message)
                .progress(true)
                .cancelable(false);

        return builder.build();
    }

    /***
     * A dialog with a message that notifies the user that their thermostat settings
     * have unsaved changes.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return AlarmDialogFragmentNew The built dialog.
     */
    public static AlarmDialogFragmentNew buildUnsavedChangesDialog(@NonNull final DialogListener listener,
                                                                   final int requestCode) {
        // Being non-cancelable forces an explicit choice between Cancel and Discard, so the
        // listener always gets a click.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.discard)
                .cancelable(false);

        return builder.build();
    }

    /**
     * Dialog that tells the user that only one payment method can be saved per account. Click OK, then go to previous
     * screen fo'yo
     * @param listener  Listener for clicks.
     * @return The built dialog, yo.
     */
    public static AlarmDialogFragmentNew buildOnePaymentMethodOnlyDialog(@NonNull DialogListener listener) {
        // Request code 0 means clicks on this dialog cannot be told apart from other dialogs that
        // also use 0 with the same listener.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, 0)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_one_payment_only_dialog_msg)
                .positiveButton(R.string.okay)
                .cancelable(true);

        return builder.build();
    }
    
    public static AlarmDialogFragmentNew buildTermsAndConditionsDialog(@NonNull final DialogListener listener,
                                                                       final int requestCode,
                                                                       @NonNull String termsAndConditions,
                                                                       @Nullable Bundle args) {
        // The extra args go back to the owner with the button result, and the dialog cannot be
        // cancelled, so the user must accept or decline.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.billing_terms_dialog_title)
                .message(new SpannableString(Html.fromHtml(termsAndConditions)))
                .negativeButton(R.string.billing_terms_dialog_negative)
                .positiveButton(R.string.billing_terms_dialog_positive)
                .extraArgs(args)
                .cancelable(false);

        return builder.build();
    }

    /**
     * Dialog that tells the user that only one payment method can be saved per account, and shows buttons to
     * cancel or replace.
     * @param listener  Listener for clicks, yo.
     * @param requestCode Unique code that allows y'all to identify this dialog, fo shizzle.
     * @param extraArgs Bundle of arbitrary packages of arguments to reuse when the dialog is recreated o'...
     * @return The built dialog, yo.
     */
    public static AlarmDialogFragmentNew buildReplacePaymentMethodDialog(@NonNull final DialogListener listener,
                                                                         final int requestCode,
                                                                         @Nullable Bundle extraArgs) {
        // extraArgs travels with the dialog so the owner can get them back in the click callback
        // after the dialog is recreated.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.billing_replace_payment_dialog_title)
                .message(R.string.billing_replace_payment_dialog_msg)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.replace)
                .extraArgs(extraArgs)
                .cancelable(false);

        return builder.build();
    }

    public static AlarmDialogFragmentNew buildProcessingPaymentProgressDialog(@NonNull final DialogListener listener) {
        // This dialog cannot be cancelled, which keeps the user from leaving the screen while the
        // payment is still in progress.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, 0)
                .message(R.string.billing_processing_payment_dialog_message)
                .progress(true)
                .cancelable(false);

        return builder.build();
    }

    /***
     * Build a dialog that lets the user filter video based on time frame and CLIP or RELEASABLE status
     * @param timeFrameType The index of the time frame in VideoFilterType.TIME_FRAME_LIST that the filter should start on.
     * @param defaultOnlyProtected The desired state of the checkbox when the dialog is created
     * @param listenerTag The tag of the parent fragment for the {@link DialogListener} to locate the parent
     *                    the dialog is associated with.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String) }.
     * @return The built dialog.
     */
    public static DialogFragment buildFilterDialog(final int timeFrameType,
                                                          final boolean defaultOnlyProtected,
                                                          @Nullable final String listenerTag,
                                                          final int requestCode) {
        // The filter dialog finds its owner through listenerTag, not through a listener object, so
        // the tag must still match after recreation.
        return VideoFilterDialog.newInstance(timeFrameType, defaultOnlyProtected, listenerTag, requestCode);
    }

    /***
     * Build a dialog that confirms the user's desire to delete a saved video clip
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param videoClipName The name of the video clip that will be deleted -- just informs the user what
     *                      they are going to delete.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return The built dialog.
     */
    public static DialogFragment buildDeleteDialog(@NonNull final DialogListener listener,
                                                   @NonNull final String videoClipName,
                                                   final int requestCode) {

        // The clip name is shown as the message body, and the title carries the question.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.saved_video_clip_dialog_delete_title)
                .message(videoClipName)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.delete)
                .cancelable(true)
                .build();

    }

    /***
     * Builds a dialog that warns the user they will be recording video.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param extraArgs Bundle of arbitrary packages of arguments to reuse when the dialog is recreated
     * @return The built dialog.
     */
    public static DialogFragment buildRecordNowDialog(@NonNull final DialogListener listener,
                                                      final int requestCode,
                                                      @Nullable final Bundle extraArgs) {

        // No cancelable flag is set, so whether a back press can close the dialog depends on the
        // builder's default.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.live_video_recording_dialog_title)
                .message(R.string.live_video_recording_dialog_message)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .build();

    }

    /***
     * Build a dialog that confirms the user's desire to move to a specific saved preset
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param presets The list of PanTiltPresets to display, and to which any update to the preset item
     *                methods should be done.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param extraArgs Bundle of arbitrary packages of arguments to reuse when the dialog is recreated
     * @return The built dialog.
     */
    public static DialogFragment buildPresetsDialog(@NonNull final DialogListener listener,
                                                           @NonNull final ArrayList<PanTiltPreset> presets,
                                                           final int requestCode,
                                                           @Nullable final Bundle extraArgs) {
        // Both -1 arguments are passed as they stand; the final true and extraArgs are handed on
        // to SingleChoiceItemDialog unchanged.
        return SingleChoiceItemDialog.newInstance(listener, presets, requestCode, -1, -1, true, extraArgs);
    }

    /***
     * Builds a dialog that can show an instruction series to the user.
     *
     * @param listenerTag The tag of the parent fragment for the {@link DialogListener} to locate the parent
     *                the dialog is associated with--in case the dialog goes away when the app changes states.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return AlarmDialogFragmentNew The built dialog.
     */
    public static AlarmDialogFragmentNew buildPantiltInstructionDialog(@NonNull final String listenerTag,
                                                                                  final int requestCode) {
        // The owner is found again by tag, so the caller must use the same tag the parent fragment
        // is registered under.
        return PantiltInstructionDialog.newInstance(listenerTag, requestCode);
    }

    /***
     * Build a dialog that lets the user filter video based on time frame and RELEASABLE status
     * @param timeFrameType The index of the time frame in ImageSensorFilterType.TIME_FRAME_LIST that the filter should start on.
     * @param listenerTag The tag of the parent fragment for the {@link DialogListener} to locate the parent
     *                    the dialog is associated with.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return AlarmDialogFragmentNew, the built dialog.
     */
    public static AlarmDialogFragmentNew buildImageSensorFilterDialog(final int timeFrameType,
                                                                               @NonNull final String listenerTag,
                                                                               final int requestCode) {
        // timeFrameType is an index used as the starting selection, so it has to be valid for the
        // filter's time-frame list.
        return ImageSensorFilterDialog.newInstance(timeFrameType, listenerTag, requestCode);
    }

    /***
     * Builds a simple confirmation dialog asking users to confirm their desire to upload an image off an image sensor.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param uploadHost The message to be displayed on the dialog.
     * @param extraArgs A bundle of arguments containing the relevant information for interpreting the dialog intent.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return AlarmDialogFragmentNew The built dialog.
     */
    public static AlarmDialogFragmentNew buildUploadImageDialog(@NonNull final DialogListener listener,
                                                                @NonNull final String uploadHost,
                                                                @NonNull final Bundle extraArgs,
                                                                final int requestCode) {

        // uploadHost is shown as the whole message text; extraArgs carries the context that the
        // listener needs to act on the upload.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(R.string.upload_confirmation_dialog_title)
                .message(uploadHost)
                .positiveButton(R.string.upload_confirmation_dialog_upload_button)
                .negativeButton(R.string.cancel)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();

    }

    /***
     * Builds a simple confirmation dialog asking users to confirm their desire to peek into a camera.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param deviceName The name of the device they are trying to peek into.
     * @param extraArgs A bundle of arguments containing the relevant information for interpreting the dialog intent.
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return AlarmDialogFragmentNew The built dialog.
     */
    public static AlarmDialogFragmentNew buildPeekInConfirmationDialog(@NonNull final DialogListener listener,
                                                                @NonNull final String deviceName,
                                                                @NonNull final Bundle extraArgs,
                                                                final int requestCode) {

        // This dialog has no title; the device name is the only text besides the buttons.
        return new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(deviceName)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .cancelable(true)
                .extraArgs(extraArgs)
                .build();

    }

    /***
     * Build a dialog that allows users to perform actions on the locks (lock, unlock) selected.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param color The accent color to be applied to the buttons on this dialog.
     * @param locks The list of LockItem to display, and to which any update to the lock item
     *              methods should be done.
     * @param requestCode An integer which helps to identify the dialog/poller.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return The built dialog.
     */
    public static DialogFragment buildLocksDialog(@NonNull final DialogListener listener,
                                                  @ColorInt final int color,
                                                  @NonNull final ArrayList<LockItem> locks,
                                                  final int requestCode) {
        // Arguments are passed in the order newInstance expects: title string, -1, cancel, then
        // lock and unlock as the action labels. null means no extra args.
        return LockItemPollDialog.newInstance(listener, locks, requestCode, color, R.string.locks_select_lock, -1, R.string.cancel, R.string.lock, R.string.unlock, true, false, null);
    }

    /***
     * Builds a dialog that provides a list of partitions that can be armed or disarmed by the
     * user at their discretion.
     *
     * @param listener the DialogListener, what, what.
     * @param color the color of dialog's cancel button.
     * @param items the list of all ArmingStateItems.
     * @param requestCode The requestCode to be used.
     * @param args any extra arguments to be passed, blap blap.
     * @param negResId The resource id for the string to be used for the negative button.
     * @param stackButtons Flag whether or not the the buttons to be stacked yo.
     * @return - a DialogFragment, for all your needs.
     */
    public static DialogFragment buildMultiplePartitionsArmingDialog(@NonNull final DialogListener listener,
                                                                     @ColorInt final int color,
                                                              @NonNull final ArrayList<ArmingStateItem> items,
                                                              final int requestCode,
                                                              @Nullable final Bundle args,
                                                              final int negResId,
                                                              final boolean stackButtons) {
        // The caller's negResId sits between the cancel and disarm labels; stackButtons and args
        // are passed straight through.
        return ArmingStateItemPollDialog.newInstance(listener, items, requestCode, color,
                R.string.arming_dialog_system_armed_title, -1, R.string.cancel, negResId,
                R.string.arming_dialog_disarm, true, stackButtons, args);
    }

    /***
     * Builds a dialog that asks the user if they want to begin the camera recovery process.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param title The title to be used on the dialog.
     * @param body The body of the message to be displayed on the dialog.
     * @param extraArgs A bundle of arguments containing the relevant information for interpreting the dialog intent.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildInitialCameraRecoveryDialog(@NonNull final DialogListener listener,
                                                                          final int requestCode,
                                                                          @NonNull final String title,
                                                                          @NonNull final String body,
                                                                          @NonNull final Bundle extraArgs) {
        // This dialog is cancelable, so the user can close it without choosing; the listener may
        // get no click at all.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(body)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extraArgs)
                .cancelable(true);

        return builder.build();
    }

    /***
     * Builds a dialog that informs the user they should have started this process while connected
     * to their normal Wi-Fi network.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param title The title to be used on the dialog.
     * @param body The body of the message to be displayed on the dialog.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildAdvancedCameraRecoveryDialog(@NonNull final DialogListener listener,
                                                                           final int requestCode,
                                                                           @NonNull final String title,
                                                                           @NonNull final String body) {
        // There is only one button and the dialog cannot be cancelled, so the user has to confirm
        // with OK to go on.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(body)
                .positiveButton(R.string.okay)
                .cancelable(false);

        return builder.build();
    }

    /***
     * Build a dialog that allows user to confirm that the current network to which their device is connected
     * is the correct one to label in the camera network settings.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param context The android context used to retrieve strings for the dialog.
     * @param networkName The current SSID of the user's network.
     * @param extraArgs A bundle of arguments containing the relevant information for interpreting the dialog intent.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildConfirmWifiNetworkDialog(@NonNull final DialogListener listener,
                                                                       final int requestCode,
                                                                       @NonNull final Context context,
                                                                       @NonNull final String networkName,
                                                                       @NonNull final Bundle extraArgs) {
        String title = context.getString(R.string.current_wifi_network);
        // Parts of the message that will appear before and after the spannable string
        // that appears between them.
        String messageBeforeNetworkName = context.getString(R.string.current_wifi_network_connected_to_before_ssid);
        // The text after the name is measured from the end of the message, so whatever this string
        // holds, the span end falls just before its separator.
        String messageAfterNetworkName = context.getString(R.string.current_wifi_network_connected_to_after_ssid);
        // The "\n\n" separators are counted into the span offsets below, so their length has to
        // stay in step with the +2/-2 there.
        SpannableString message = new SpannableString(messageBeforeNetworkName + "\n\n" + networkName + "\n\n" + messageAfterNetworkName);

        // make network name larger and bolder, for emphasis
        message.setSpan(new RelativeSizeSpan(1.4f), messageBeforeNetworkName.length() + 2, message.length() - messageAfterNetworkName.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This must use the same bounds as the size span so that both styles cover only the
        // network name; if the separators change, the +2 and -2 offsets must change with them.
        message.setSpan(new StyleSpan(Typeface.BOLD), messageBeforeNetworkName.length() + 2, message.length() - messageAfterNetworkName.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog cannot be cancelled, so the user must confirm or reject the shown network.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.okay)
                .extraArgs(extraArgs)
                .cancelable(false);

        return builder.build();
    }

    /***
     * Builds a dialog that informs the user they must be on a Wi-Fi network to continue the camera
     * recovery process.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param title The title to be used on the dialog.
     * @param body The body of the message to be displayed on the dialog.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildNotOnWifiDialog(@NonNull final DialogListener listener,
                                                              final int requestCode,
                                                              @NonNull final String title,
                                                              @NonNull final String body) {
        // This is an OK-only, non-cancelable notice, built the same way as the advanced camera
        // recovery dialog.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(body)
                .positiveButton(R.string.okay)
                .cancelable(false);

        return builder.build();
    }

    /***
     * Builds a dialog that informs the user that the process of obtaining information about the device's
     * current network failed.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param title The title to be used on the dialog.
     * @param body The body of the message to be displayed on the dialog.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildFailedToRetrieveNetworkInfoDialog(@NonNull final DialogListener listener,
                                                                                final int requestCode,
                                                                                @NonNull final String title,
                                                                                @NonNull final String body) {
        // This uses the same OK-only, non-cancelable layout as the other Wi-Fi notices, with text
        // supplied by the caller.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(body)
                .positiveButton(R.string.okay)
                .cancelable(false);

        return builder.build();
    }

    /**
     * Builds a loading dialog with the specified message to explain what is happening while the device
     * is determining which configuration setting menu to use to display its settings.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param message The message to be displayed on the dialog.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew buildObtainConfigurationSettingsDialog(@NonNull final DialogListener listener,
                                                                               @NonNull final String message) {
        // Like the other progress dialogs, this uses request code 0 and no buttons, so only the
        // owner can close it.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, 0)
                .message(message)
                .progress(true)
                .cancelable(false);

        return builder.build();
    }

    /***
     * Builds a dialog with two options that provides the same functionality as the Spinner element.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @param extraArgs A bundle of arguments containing the relevant information for interpreting the dialog intent.
     * @param title The title to be used on the dialog.
     * @param message The message to be displayed on the dialog.
     * @param positiveButton The text to be used for the positive button.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew createDropdownDialog(@NonNull final DialogListener listener,
                                                              final int requestCode,
                                                              @NonNull final Bundle extraArgs,
                                                              @NonNull final String title,
                                                              @NonNull final String message,
                                                              @NonNull final String positiveButton) {
        // The positive label is passed in as a string, not a resource ID, so the caller must
        // resolve it before calling.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .title(title)
                .message(message)
                .negativeButton(R.string.cancel)
                .positiveButton(positiveButton)
                .extraArgs(extraArgs)
                .cancelable(true);

        return builder.build();
    }

    /**
     * Builds a warning dialog that notifies the user if changes were made to the thermostat settings page.
     *
     * @param listener The class that can handle a callback when a button is pressed.  See {@link DialogListener}
     * @param requestCode An integer which helps to identify the dialog.  Used in {@link DialogListener#onDialogClick(int, boolean, String)}.
     * @return The built dialog.
     */
    public static AlarmDialogFragmentNew createWarningDialog(@NonNull final DialogListener listener,
                                                             final int requestCode) {
        // Unlike buildUnsavedChangesDialog, no cancelable flag is set, so cancel behaviour here is
        // the builder's default.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(listener, requestCode)
                .message(R.string.thermostat_settings_unsaved_changes)
                .positiveButton(R.string.discard)
                .negativeButton(R.string.cancel);

        return builder.build();
    }
}
