/*
 * Asks for the app passcode and logs in with the current session. The login button checks the
 * field, shows a progress dialog that cannot be cancelled and queues a LoginWithSessionRequest.
 * Its response comes back through isUpdateRelevant and doHandleUpdate, and doRequestFinished
 * dismisses the dialog. On success the seamless login token is stored and the fragment finishes
 * with a result Bundle holding a success flag and a code derived from the request type. Back
 * finishes with failure.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.LoginWithSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

public class PasscodeLoginFragment extends AlarmFragment {

    /**
     * Read from the arguments. 1 selects the shortcut texts, 2 changes the result code, and any
     * other value uses the passcode defaults.
     */
    private int mRequestType;
    private AlarmTextView mLoginMessageText;
    private EditText mPassword;

    public static PasscodeLoginFragment newInstance(int requestType) {
        PasscodeLoginFragment frag = new PasscodeLoginFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_REQUEST_TYPE", requestType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.passcode_login_fragment, container, false);

        mLoginMessageText = (AlarmTextView) view.findViewById(R.id.passcode_login_text);
        mPassword = (EditText) view.findViewById(R.id.passcode_login_password);
        Button loginButton = (Button) view.findViewById(R.id.passcode_login_button);

        Bundle extras = getArguments();
        // Without arguments the type falls back to 0, the default passcode case.
        if (extras != null) {
            mRequestType = extras.getInt("EXTRA_REQUEST_TYPE");
        } else {
            mRequestType = 0;
        }

        switch (mRequestType) {
            case 1:
                mLoginMessageText.setText(R.string.shortcuts_login_body);
                break;
            default:
                mLoginMessageText.setText(R.string.passcode_login_body);
                break;
        }

        // Hides the activity footer while the field has focus and shows it again when focus
        // leaves.
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                toggleFooter(hasFocus);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is refused, so a passcode made of spaces is still sent.
                if (mPassword.getText().toString().isEmpty()) {
                    showToastFromBackground(getResources().getString(R.string.passcode_toast_empty_password));
                }
                else {
                    // The dialog cannot be cancelled, so it stays until doRequestFinished
                    // dismisses it.
                    Bundle args = new Bundle();
                    args.putInt("MSG_RESOURCE_ID", R.string.login_progress_dialog_logging_in_message);
                    args.putBoolean("CANCELABLE", false);
                    AlarmProgressDialogFragment dialog = new AlarmProgressDialogFragment();
                    dialog.setArguments(args);
                    showFragmentDialog(dialog);

                    LoginWithSessionRequest request = RequestFactory.createLoginWithSessionRequest(getAlarmApplication(), getSelectedCustomerId(), getApplicationInstance().getVersionCode(), StringUtils.buildCultureString(getApplicationInstance()), mPassword.getText().toString());
                    request.setListener(new BaseModelRequestListener<LoginWithSessionResponse>(request, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }
            }
        });

        return view;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NoPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        switch (mRequestType) {
            case 1:
                return R.string.shortcuts_config_title;
            default:
                return R.string.menu_passcode;
        }
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    private void toggleFooter(boolean hasFocus) {
        getAlarmActivity().setFooterVisibility(hasFocus? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches by canonical class name, so doHandleUpdate only receives login responses and its
        // cast holds.
        return requestClass.equals(LoginWithSessionRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        LoginWithSessionResponse loginWithSessionResponse = (LoginWithSessionResponse) response;
        // Result 0 is success, and 1 and 4 get their own toasts. Every other value falls to the
        // generic error toast.
        switch (loginWithSessionResponse.getLoginResult()) {
            case 0:
                // Hides the keyboard through the password field's window token before the fragment
                // finishes.
                InputMethodManager imm = (InputMethodManager) getAlarmActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mPassword.getApplicationWindowToken(), 0);
                onLoginSuccess(loginWithSessionResponse.getSeamlessLoginToken());
                break;
            case 1:
                showToastFromBackground(R.string.passcode_login_dialog_bad_credentials);
                break;
            case 4:
                showToastFromBackground(R.string.login_dialog_locked_out);
                break;
            default:
                showToastFromBackground(R.string.login_dialog_error);
                break;
        }
    }

    @Override
    public void doRequestFinished(Bundle extras) {
        super.doRequestFinished(extras);

        // Closes the progress dialog opened by the login click.
        dismissActiveDialog();
    }

    @Override
    public boolean handleBackButton() {
        // Back finishes with a result instead of leaving silently, so the caller receives
        // EXTRA_SUCCESS as false.
        finishFragment(false);
        return true;
    }

    private void onLoginSuccess(String seamlessLoginToken) {
        getApplicationInstance().setSeamlessLoginTokenAndRestoreShortcuts(seamlessLoginToken);
        finishFragment(true);
    }

    private void finishFragment(boolean success) {
        Bundle results = new Bundle();
        // Type 2 maps to result code 4, and every other type, including 0 and 1, maps to 3.
        results.putInt("EXTRA_REQUEST_TYPE", mRequestType == 2 ? 4 : 3);
        results.putBoolean("EXTRA_SUCCESS",success);
        setFragmentResults(results);
        finishFragment();
    }
}
