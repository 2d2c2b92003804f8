/*
 * A feedback form with a free-text body and three controls: a link to contact support, cancel, and
 * send. A text watcher dims and disables send while the body is empty and re-enables it once text
 * is typed. Send queues a FeedBackEmailRequest carrying the selected customer id and the body. The
 * fragment stays open until a FeedBackEmailResponse comes back through doHandleUpdate, which shows
 * a toast and closes the screen. Cancel hides the keyboard and closes without sending.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.FeedBackEmailRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

public class SendFeedbackFragment extends AlarmFragment {

    public EditText mEmailBody;
    public TextView mContactSupport;
    public TextView mCancel;
    public TextView mApply;
    /**
     * Send's alpha switches between these two values to show whether it can be tapped.
     */
    private static float ENABLED_ALPHA = 1;
    private static float DISABLED_ALPHA = .5f;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View returnView = inflater.inflate(R.layout.fragment_send_feedback, container, false);
        mEmailBody = (EditText) returnView.findViewById(R.id.email_body_feedback);
        mContactSupport = (TextView) returnView.findViewById(R.id.contact_support_feedback);
        // The underline makes the plain TextView read as a link.
        mContactSupport.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mContactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack is cleared before the support web page is pushed.
                getAlarmActivity().clearBackStack();
                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support), true);
            }
        });

        mCancel = (TextView) returnView.findViewById(R.id.feedback_cancel_button);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlarmActivity().hideKeyboard();
                finishFragment();
            }
        });

        mApply = (TextView) returnView.findViewById(R.id.feedback_apply_button);
        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mBody;

                // An empty body is replaced with a fixed placeholder. onViewCreated only dims send
                // without disabling it, so a tap before any typing still reaches this line and
                // sends the placeholder.
                mBody = (mEmailBody.getText().toString().isEmpty())?
                "Customer provided no input" : mEmailBody.getText().toString();

                FeedBackEmailRequest request = new FeedBackEmailRequest(getSelectedCustomerId(), mBody);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                // Only the keyboard is hidden here; closing waits for the response in
                // doHandleUpdate.
                getApplicationInstance().getRequestProcessor().queueRequest(request); {
                    getAlarmActivity().hideKeyboard();
                }
            }
        });

        mEmailBody.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Length 0 disables send and dims it to half alpha; any character enables it at
                // full alpha. Whitespace counts as input.
                if (mEmailBody.getText().length() > 0) {
                    mApply.setEnabled(true);
                    mApply.setAlpha(ENABLED_ALPHA);
                }
                else {
                    mApply.setEnabled(false);
                    mApply.setAlpha(DISABLED_ALPHA);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        return returnView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This sets only the starting look: send appears disabled while cancel looks active.
        mApply.setAlpha(DISABLED_ALPHA);
        mCancel.setAlpha(ENABLED_ALPHA);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new SendFeedbackPermissionsChecker();
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Updates are matched by the request class's canonical name.
        return FeedBackEmailRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle updateMetaData) {
        // Responses of other types leave the form open, with the typed text kept.
        if (response instanceof FeedBackEmailResponse) {
            showToastFromBackground(R.string.feedback_toast);
            finishFragment();
        }
    }
}
