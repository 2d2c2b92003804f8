/*
 * Builds a MaterialDialogs dialog from an argument Bundle and reports the user's outcome to a
 * listener as an integer response plus a result Intent. The nested Builder writes each setting
 * into the Bundle under fixed string keys, and onCreateDialog reads them back through a chain of
 * setter steps. Each step touches the MaterialDialog.Builder only when its key is present or
 * positive. Selection and input state live in fields that the list and input callbacks update,
 * onSaveInstanceState saves, and the setters restore from savedInstanceState over the argument
 * values. Button presses, a basic list tap and cancellation each go through sendResult, which
 * copies that state into an Intent for AlarmDialogFragmentResultHandler; subclasses hook in
 * through the empty button and multi-choice methods and getCustomView.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

/**
 * Wrapper around the MaterialDialogs AlertDialog that takes in a builder
 * pattern, similar to how the normal AlertDialog.Builder.
 */

public class AlarmDialogFragmentNew extends DialogFragment {
    /**
     * One flag per multi-choice item, true when checked. It is rebuilt from the checked indices on
     * every selection and is put into each result Intent even when null.
     */
    protected boolean[] mSelectedMultiChoiceItems;
    /**
     * Length of the multi-choice list, kept so the selection callback can size the flag array it
     * rebuilds.
     */
    protected int mNumberOfMultiChoiceItems;
    /**
     * Latest text of the input field. It stays null unless the input option is on, and
     * prepareIntent then leaves out text_input.
     */
    private String mInputText;
    /**
     * Set only by a tap in the basic single-choice list.
     */
    private String mSelectedString;
    /**
     * -1 means nothing selected, and both onSaveInstanceState and prepareIntent skip the value
     * then.
     */
    private int mSelectedIndex = -1;

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        // With no arguments the dialog is built bare, with no title, buttons or items, and
        // sendResult would fail later because it reads the arguments.
        if (args != null){

            setTitle(args, builder);
            setBodyMessage(args, builder);
            initButtons(args, builder);
            setSingleChoiceItems(args, savedInstanceState, builder);
            setBasicSingleChoiceItems(args, builder);
            setMultiChoiceItems(args, savedInstanceState, builder);
            setCustomView(args,builder);
            setProgress(args, builder);
            setInput(args, savedInstanceState, builder);
            // A missing key reads as false, so hand-built arguments give a non-cancelable dialog,
            // while the Builder writes true by default.
            setCancelable(args.getBoolean("cancelable"));
            builder.forceStacking(args.getBoolean("stack"));
        }


        return builder.build();
    }

    /**
     * Response codes used across this class are 0 negative, 1 positive, 2 neutral and 3 for back
     * or outside-tap cancellation.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        sendResult(3);
    }


    private void setProgress(Bundle args, MaterialDialog.Builder builder){
        boolean isProgress = args.getBoolean("progress_dialog");

        if (isProgress){
            // Indeterminate progress indicator, so the max of 0 is not used as a bound.
            builder.progress(true, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only state that is actually set is saved, under the same keys the setters read back from
        // savedInstanceState; input_prefill is written even when null.
        if (mSelectedIndex != -1) {
            outState.putInt("selected_single_choice_item", mSelectedIndex);
        }

        if (mSelectedMultiChoiceItems != null) {
            outState.putBooleanArray("selected_multi_choice_items", mSelectedMultiChoiceItems);
        }

        outState.putString("input_prefill", mInputText);
    }

    protected void setTitle(Bundle args, MaterialDialog.Builder builder) {
        int title_id = args.getInt("title_resource_id", 0);
        CharSequence title_string = args.getCharSequence("title_string", null);

        // A positive resource id wins over the string; 0, the Builder default, means no resource
        // was given.
        if (title_id > 0) {
            builder.title(title_id);
        } else if (title_string != null) {
            builder.title(title_string);
        }
    }

    protected void setBodyMessage(Bundle args, MaterialDialog.Builder builder) {
        int messageId = args.getInt("message_resource_id", 0);
        CharSequence messageString = args.getCharSequence("message_string", null);

        // Same rule as the title: a positive resource id takes precedence and 0 means unset.
        if (messageId > 0) {
            builder.content(messageId);
        } else if (messageString != null) {
            builder.content(messageString);
        }
    }

    protected void initButtons(Bundle args, MaterialDialog.Builder builder){

        initPositiveButton(args, builder);
        initNeutralButton(args, builder);
        initNegativeButton(args, builder);

        // Each button first runs its subclass hook and only then sends the result. A hook can
        // therefore change the arguments, such as extra_args, that sendResult reads.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                positiveButtonClicked();
                sendResult(1);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                negativeButtonClicked();
                sendResult(0);

            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                neutralButtonClicked();
                sendResult(2);
            }
        });
    }

    protected void initPositiveButton(Bundle args, MaterialDialog.Builder builder) {
        int positiveButtonResourceId = args.getInt("positive_button_resource_id", 0);

        // Resource id first, otherwise the text. A missing key or a stored null both yield the
        // empty default, and an empty text means no positive button.
        if (positiveButtonResourceId > 0){
            builder.positiveText(positiveButtonResourceId);
            // The branding accent color is applied only when the button is actually shown.
            builder.positiveColor(args.getInt("branding_color"));
        } else {
            String positiveText = args.getString("positive_button_text", "");

            if (!positiveText.equals("")){
                builder.positiveText(positiveText);
                builder.positiveColor(args.getInt("branding_color"));
            }


        }
    }

    protected void initNegativeButton(Bundle args, MaterialDialog.Builder builder){
        int negativeButtonResourceId = args.getInt("negative_button_resource_id", 0);

        // Negative and neutral buttons can only be set from a string resource id.
        if (negativeButtonResourceId > 0){
            builder.negativeText(negativeButtonResourceId);
            builder.negativeColor(args.getInt("branding_color"));
        }
    }

    protected void initNeutralButton(Bundle args, MaterialDialog.Builder builder) {
        int neutralButtonResourceId = args.getInt("neutral_button_resource_id", 0);

        if (neutralButtonResourceId > 0){
            builder.neutralText(neutralButtonResourceId);
            builder.neutralColor(args.getInt("branding_color"));
        }
    }

    /**
     * Empty hooks for subclasses; each is called from the button callback just before sendResult.
     */
    protected void positiveButtonClicked() {

    }

    protected void negativeButtonClicked() {

    }

    protected void neutralButtonClicked() {

    }

    private void setSingleChoiceItems(Bundle args, Bundle savedInstanceState, MaterialDialog.Builder builder) {
        String[] singleChoiceItems = args.getStringArray("single_choice_items");
        // A Builder-made dialog always stores this key (0 unless setSelectedSingleChoiceItem was
        // called), so -1 is the default only for hand-built arguments.
        mSelectedIndex = args.getInt("selected_single_choice_item", -1);

        if (savedInstanceState != null) {
            // After recreation the saved index wins. If none was saved (index was -1), the key is
            // absent and this resets to -1 even when the arguments held a value.
            mSelectedIndex = savedInstanceState.getInt("selected_single_choice_item", -1);
        }

        if (singleChoiceItems != null) {
            builder.items(singleChoiceItems);
            builder.widgetColor(args.getInt("branding_color"));
            // Makes the callback fire on every tap, so mSelectedIndex tracks the latest choice
            // before a button is pressed.
            builder.alwaysCallSingleChoiceCallback();
            builder.itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    mSelectedIndex = which;
                    // Returning true lets the tapped radio button become the checked one.
                    return true;
                }
            });
        }

    }

    //This will automatically send the result
    private void setBasicSingleChoiceItems(Bundle args, MaterialDialog.Builder builder) {
        // Unlike the radio list, a tap here records the index and label and sends response 1 at
        // once, with no button press needed.
        String[] basicSingleChoiceItems = args.getStringArray("basic_single_choice_items");
        if (basicSingleChoiceItems != null) {
            builder.items(basicSingleChoiceItems);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    mSelectedIndex = i;
                    // Copies the tapped label into a plain String for the
                    // selected_single_choice_item_string extra.
                    StringBuilder sb = new StringBuilder(charSequence.length());
                    sb.append(charSequence);
                    mSelectedString = sb.toString();
                    sendResult(1);
                }
            });
        }

    }

    private void setMultiChoiceItems(Bundle args, Bundle savedInstanceState, MaterialDialog.Builder builder) {
        CharSequence[] multiChoiceItems = args.getCharSequenceArray("multi_choice_items");
        mSelectedMultiChoiceItems = args.getBooleanArray("selected_multi_choice_items");

        if (savedInstanceState != null) {
            // Saved flags replace the argument flags, or null when none were saved.
            mSelectedMultiChoiceItems = savedInstanceState.getBooleanArray("selected_multi_choice_items");
        }

        if (multiChoiceItems != null) {
            // The checked flags are turned into the index array passed to the library as the
            // initially checked items.
            Integer[] selectedIndices = Utils.booleanListToIntegerList(mSelectedMultiChoiceItems);
            mNumberOfMultiChoiceItems = multiChoiceItems.length;

            builder.items(multiChoiceItems);
            builder.widgetColor(args.getInt("branding_color"));
            // With this set, every check or uncheck rebuilds the flags, so the result reflects the
            // latest state.
            builder.alwaysCallMultiChoiceCallback();
            builder.itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                    // Example: with 4 items and which = {0, 2}, the new flags are [true, false,
                    // true, false].
                    mSelectedMultiChoiceItems = integerArrayToBooleanArray(which, mNumberOfMultiChoiceItems);
                    onMultiChoiceItemSelection(dialog, which, text);
                    return true;
                }
            });
        }
    }

    private void setCustomView(Bundle args, MaterialDialog.Builder builder) {

        boolean hasCustomView = args.getBoolean("custom_view");
        View view = getCustomView(args);

        // Both the flag and a non-null view from the subclass hook are required; the true argument
        // wraps the view in a scroll view.
        if (hasCustomView && view != null) {
            builder.customView(view, true);
        }
    }

    /**
     * Subclasses return the view to embed; this default of null leaves the dialog without one.
     */
    protected View getCustomView(Bundle args) {
        return null;
    }

    private void setInput(Bundle args, Bundle savedInstanceState, MaterialDialog.Builder builder) {

        boolean isInput = args.getBoolean("input");

        if (isInput) {
            // Prefill defaults to "" when the key is missing or null; after recreation the saved
            // text replaces it.
            mInputText = args.getString("input_prefill", "");

            if (savedInstanceState != null) {
                mInputText = savedInstanceState.getString("input_prefill", "");
            }

            builder.inputType(InputType.TYPE_CLASS_TEXT);
            // The callback then runs on each text change, keeping mInputText current for the
            // button that sends the result.
            builder.alwaysCallInputCallback();
            // Empty hint, current text as prefill; the callback only stores the text.
            builder.input("", mInputText, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    mInputText = input.toString();
                }
            });
        }
    }

    protected void sendResult(int dialogResponse) {

        Intent returnIntent = new Intent();
        // Tag, request code and extra_args are read at send time, so edits made by a button hook
        // just before are included. The request code is -1 when missing.
        Bundle args = getArguments();
        String tag = args.getString("tag");
        int requestCode = args.getInt("request_code", -1);
        Bundle extraArgs = args.getParcelable("extra_args");
        prepareIntent(returnIntent, extraArgs);
        AlarmDialogFragmentResultHandler styledDialogFragmentResultHandler = new AlarmDialogFragmentResultHandler(AlarmDialogFragmentNew.this,
                requestCode, tag);
        styledDialogFragmentResultHandler.sendResult(returnIntent, dialogResponse);
    }

    private void prepareIntent(Intent returnIntent, Bundle extraArgs) {
        // Each extra is added only when set, except the multi-choice flags, which are always put
        // even when null.
        if (mSelectedIndex != -1) {
            returnIntent.putExtra("selected_single_choice_item", mSelectedIndex);
        }

        if (mSelectedString != null) {
            returnIntent.putExtra("selected_single_choice_item_string", mSelectedString);
        }

        returnIntent.putExtra("selected_multi_choice_items", mSelectedMultiChoiceItems);

        if (extraArgs != null) {
            returnIntent.putExtra("extra_args", extraArgs);
        }

        if (mInputText != null) {
            returnIntent.putExtra("text_input", mInputText);
        }

    }

    /**
     * A null array gives all false. Each index must be below numberOfElements, or the write throws
     * ArrayIndexOutOfBoundsException; duplicate indices just set the same flag again.
     */
    public boolean[] integerArrayToBooleanArray(Integer[] arr, int numberOfElements) {
        boolean[] returnArray;
        if (arr == null) {
            returnArray = new boolean[numberOfElements];
        } else {
            returnArray = new boolean[numberOfElements];
            for (int i = 0; i < arr.length; i++) {
                returnArray[arr[i]] = true;
            }
        }
        return returnArray;
    }

    /**
     * Empty hook called after each multi-choice change, once the flags have been rebuilt.
     */
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

    }

    protected AlarmApplication getAlarmApplication(){
        // Assumes the host activity is a BaseActivity; any other host throws ClassCastException.
        return ((BaseActivity) getActivity()).getAlarmApplication();
    }



    /**
     * Collects settings and writes them into the argument Bundle in build; nothing is shown until
     * the fragment is displayed.
     */
    public static class Builder {
        private int requestCode;
        private String tag;
        private int titleId;
        private CharSequence title;
        private int messageId;
        private CharSequence messageString;
        private int positiveButtonResId;
        private int negativeButtonResId;
        private int neutralButtonResId;
        /**
         * Dialogs are cancelable unless this is turned off.
         */
        private boolean cancelable = true;
        private int brandingColor;
        private CharSequence[] multiChoiceItems;
        private boolean[] selectedMultiChoiceItems;
        /**
         * Defaults to 0 and is always written by build, so a single-choice list starts with its
         * first item checked unless another index is set.
         */
        private int selectedIndex;
        private String[] singleChoiceItems;
        private String[] basicSingleChoiceItems;
        private boolean progress;
        private Bundle extraArgs;
        private boolean stack;
        private boolean input;
        private String inputPrefillString;
        private boolean customView;
        private String positiveButtonResText;

        /**
         * @param dialogListener The listener to send the result to
         * @param requestCode    The request code passed back with the result
         */
        public Builder(DialogListener dialogListener, int requestCode) {
            // The result handler matches this tag against the host activity's canonical class
            // name, then against fragment tags and fragment class names.
            this.tag = dialogListener.getListenerTag();
            this.requestCode = requestCode;
            // The accent color is read once, here, and reused for every colored button and list
            // widget.
            brandingColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        }

        /**
         * Sets the message body of the AlertDialog through a string resource Id
         */
        public AlarmDialogFragmentNew.Builder message(int message) {
            this.messageId = message;
            return this;
        }

        /**
         * Sets the message body of the AlertDialog through a CharSequence.
         */
        public AlarmDialogFragmentNew.Builder message(CharSequence message) {
            this.messageString = message;
            return this;
        }

        public AlarmDialogFragmentNew.Builder positiveButton(int positiveButton) {
            this.positiveButtonResId = positiveButton;
            return this;
        }

        public AlarmDialogFragmentNew.Builder positiveButton(String positiveButton) {
            this.positiveButtonResText = positiveButton;
            return this;
        }

        public AlarmDialogFragmentNew.Builder negativeButton(int negativeButton) {
            this.negativeButtonResId = negativeButton;
            return this;
        }

        public AlarmDialogFragmentNew.Builder neutralButton(int neutralButton) {
            this.neutralButtonResId = neutralButton;
            return this;
        }

        /**
         * Sets whether the dialog can be cancelable by tapping outside or pressing the back button.
         *
         * @param cancelable true if cancelable, false if not. True by default
         */
        public AlarmDialogFragmentNew.Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Sets whether the dialog cancel button and ok button should be stacked
         *
         * @param stack if dialog cancel button and ok button should be stacked. False by default
         */
        public AlarmDialogFragmentNew.Builder stackButtons(boolean stack) {
            this.stack = stack;
            return this;
        }

        public AlarmDialogFragmentNew.Builder singleChoiceItems(ArrayList<String> singleChoiceItems) {
            // Converts the list to an array because the Bundle stores a String array.
            this.singleChoiceItems = singleChoiceItems.toArray(new String[singleChoiceItems.size()]);
            return this;
        }

        public AlarmDialogFragmentNew.Builder singleChoiceItems(String[] singleChoiceItems) {
            this.singleChoiceItems = singleChoiceItems;
            return this;
        }

        //This will automatically return the item that was selected
        public AlarmDialogFragmentNew.Builder basicSingleChoiceItems(ArrayList<String> singleChoiceItems) {
            // Items set here go to the auto-sending list handled by setBasicSingleChoiceItems.
            this.basicSingleChoiceItems = singleChoiceItems.toArray(new String[singleChoiceItems.size()]);
            return this;
        }

        public AlarmDialogFragmentNew.Builder basicSingleChoiceItems(String[] singleChoiceItems) {
            this.basicSingleChoiceItems = singleChoiceItems;
            return this;
        }

        public AlarmDialogFragmentNew.Builder setSelectedSingleChoiceItem(int selectedIdx) {
            this.selectedIndex = selectedIdx;
            return this;
        }

        public AlarmDialogFragmentNew.Builder title(int title) {
            this.titleId = title;
            return this;
        }

        public AlarmDialogFragmentNew.Builder title(String title) {
            this.title = title;
            return this;
        }

        public AlarmDialogFragmentNew.Builder title(SpannableString title) {
            this.title = title;
            return this;
        }

        public AlarmDialogFragmentNew.Builder progress(boolean isProgress) {
            this.progress = isProgress;
            return this;
        }

        public AlarmDialogFragmentNew.Builder extraArgs(Bundle extra) {
            this.extraArgs = extra;
            return this;
        }

        public AlarmDialogFragmentNew.Builder input(String prefill) {
            // Enables the text field; a null prefill is read back as "" by setInput.
            this.input = true;
            this.inputPrefillString = prefill;
            return this;
        }

        public AlarmDialogFragmentNew build() {
            AlarmDialogFragmentNew frag = new AlarmDialogFragmentNew();
            Bundle args = new Bundle();
            args.putInt("request_code", requestCode);
            args.putInt("branding_color", brandingColor);
            args.putInt("title_resource_id", titleId);
            args.putInt("message_resource_id", messageId);
            args.putCharSequence("message_string", messageString);
            args.putCharSequence("title_string", title);
            args.putInt("positive_button_resource_id", positiveButtonResId);
            args.putString("positive_button_text", positiveButtonResText);
            args.putInt("negative_button_resource_id", negativeButtonResId);
            args.putInt("neutral_button_resource_id", neutralButtonResId);
            args.putBoolean("cancelable", cancelable);
            args.putCharSequenceArray("multi_choice_items", multiChoiceItems);
            args.putBooleanArray("selected_multi_choice_items", selectedMultiChoiceItems);

            // Gives a multi-choice list an all-false flag array of matching length when no
            // selection was supplied.
            if (multiChoiceItems != null && selectedMultiChoiceItems == null) {
                args.putBooleanArray("selected_multi_choice_items", new boolean[multiChoiceItems.length]);
            }

            args.putStringArray("basic_single_choice_items", basicSingleChoiceItems);
            args.putInt("selected_single_choice_item", selectedIndex);
            args.putStringArray("single_choice_items", singleChoiceItems);
            args.putString("tag", tag);
            args.putBoolean("progress_dialog", progress);
            args.putParcelable("extra_args", extraArgs);
            args.putBoolean("stack", stack);
            args.putBoolean("input", input);
            args.putString("input_prefill", inputPrefillString);
            args.putBoolean("custom_view", customView);
            // All settings travel in the arguments, so they survive fragment recreation along with
            // the saved state.
            frag.setArguments(args);
            return frag;
        }
    }
}
