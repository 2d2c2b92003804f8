/*
 * Shows a two-factor code prompt with a custom layout holding a passcode field, a message and a
 * link for a missing code. newInstance fills the arguments using the parent's keys plus its own
 * customer id and message keys. onCreateDialog reuses only the parent's button and title steps. On
 * submit, from the positive button or the keyboard Done action, the passcode, customer id and
 * message are written into extra_args before sendResult runs, so they reach the listener. Tapping
 * the link queues a request to send a new code.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.SendTwoFactorCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;

public class AlarmTfaDialogFragment extends AlarmDialogFragmentNew {

    /**
     * Set when the custom view is inflated and read when the user submits.
     */
    private EditText mPasscode;
    private int mCustomerId;
    private String mMessageText;

    public static AlarmTfaDialogFragment newInstance(String callingTag, int requestCode, int customerID, String messageText) {
        AlarmTfaDialogFragment dialog = new AlarmTfaDialogFragment();
        Bundle args = new Bundle();
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putString("tag", callingTag);
        args.putInt("CUSTOMER_ID", customerID);
        args.putInt("title_resource_id", R.string.tfa_dialog_title);
        args.putString("MESSAGE_TEXT", messageText);
        args.putInt("request_code", requestCode);
        args.putInt("positive_button_resource_id", R.string.tfa_dialog_submit);
        args.putInt("negative_button_resource_id", R.string.generic_dialog_cancel_button_negative);
        // Not cancelable, so back or an outside tap never produces response 3.
        args.putBoolean("cancelable", false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        if (args != null) {

            // These must be read before getCustomView runs, because the view shows mMessageText
            // and the link request uses mCustomerId.
            mCustomerId = args.getInt("CUSTOMER_ID");
            mMessageText = args.getString("MESSAGE_TEXT");
            // The layout is not wrapped in a scroll view.
            builder.customView(getCustomView(), false);
            setCancelable(args.getBoolean("cancelable"));
            initButtons(args, builder);
            setTitle(args, builder);
        }

        return builder.build();
    }

    @Override
    protected void positiveButtonClicked(){
        // Reuses any existing extra_args Bundle, or starts an empty one when none was given.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null){
            extraArgs = new Bundle();
        }

        extraArgs.putString("PASSCODE", mPasscode.getText().toString());
        extraArgs.putInt("CUSTOMER_ID", mCustomerId);
        extraArgs.putString("MESSAGE_TEXT", mMessageText);
        // The updated Bundle is written back into the arguments, where sendResult reads extra_args
        // right after this hook.
        getArguments().putBundle("extra_args", extraArgs);
    }

    private View getCustomView(){
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tfa_confirmation_dialog, null);
        mPasscode = (EditText) v.findViewById(R.id.tfa_dialog_code);

        mPasscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                boolean handledImeActions = false;
                // Keyboard Done mirrors the positive button: it runs the hook, sends response 1
                // and then dismisses the dialog itself. Any other action is left unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    positiveButtonClicked();
                    sendResult(1);
                    dismiss();
                    handledImeActions = true;
                }
                return handledImeActions;
            }
        });

        TextView tv = (TextView) v.findViewById(R.id.tfa_dialog_missing_code);
        ((TextView) v.findViewById(R.id.tfa_dialog_message)).setText(mMessageText);
        // The link text comes from an HTML-formatted string resource.
        tv.setText(Html.fromHtml(getString(R.string.tfa_dialog_missing_code)));

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap queues one send-code request for mCustomerId on the application's
                // request processor, and the dialog stays open.
                SendTwoFactorCodeRequest sendTwoFactorCodeRequest =
                        new SendTwoFactorCodeRequest(mCustomerId);
                sendTwoFactorCodeRequest.setListener(new SendTwoFactorCodeRequestListener(AlarmMobile.getApplicationInstance(),
                        sendTwoFactorCodeRequest));
                AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(sendTwoFactorCodeRequest);
            }
        });

        return v;
    }
}
