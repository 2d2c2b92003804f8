/*
 * Locks the app behind a passcode, optionally accepting a registered fingerprint instead, and
 * reports the outcome to the launching activity as a result code. The code is 10 on success, 11 on
 * failure or logout, and 12 when the user backs out. onCreate loads the stored passcode and
 * attempt count and restores any half-typed code and fingerprint lockout. initViews wires the
 * keypad callbacks, onResume starts fingerprint listening, and onPause cancels it and saves the
 * attempt count. Each completed entry increments the shared counter, and reaching five attempts
 * without a match ends with failure.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;

/**
 * Prompts user to enter their passcode or use a fingerprint to unlock the app.
 */
public class PasscodeLockActivity extends BaseActivity implements DialogListener {
    /**
     * Stored passcode that each completed keypad entry is compared against.
     */
    private String mExistingPasscode;
    private String mPasscodeInProgress;
    /**
     * Running count of completed entries, loaded from SessionInfoAdapter and saved back to it in
     * onPause so it survives leaving the screen. Only a successful unlock resets it.
     */
    private int mPasscodeAttempts;
    private boolean mFingerprintIsEnabled;
    /**
     * Set once the reader reports a lockout and kept in saved state, so a re-created activity does
     * not start fingerprint listening again.
     */
    private boolean mFingerprintLockedOut;

    private TextView mPrompt;
    private Button mLoginButton;
    private PasscodeDotsView mDotsView;
    private PasscodeKeypadView mKeypad;

    /**
     * Returns {@link Intent} that launches the activity described by the class,
     * with a boolean telling the activity to show a login button.
     */
    public static Intent getPasscodeActivityIntent(Context context) {
        // Defaults to showing the login-with-username button.
        return getPasscodeActivityIntent(context, true);
    }

    /**
     * Returns {@link Intent} that launches the activity described by the class.
     * A boolean which tells whether or not to show the login button is also
     * passed.
     */
    public static Intent getPasscodeActivityIntent(Context context,
            boolean showLoginWithUsernameButton) {

        Intent passcodeIntent = new Intent(context, PasscodeLockActivity.class);
        passcodeIntent.putExtra("SHOW_LOGIN_WITH_USERNAME_BUTTON", showLoginWithUsernameButton);

        return passcodeIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_lock_fragment);

        // Assign views
        mPrompt = (TextView) findViewById(R.id.passcode_main_text);
        mLoginButton = (Button) findViewById(R.id.passcode_login_username);
        mDotsView = (PasscodeDotsView) findViewById(R.id.passcode_dots_indicator);
        mKeypad = (PasscodeKeypadView) findViewById(R.id.passcode_keypad);

        // Get persisted values
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();
        try {
            mExistingPasscode = sessionInfoAdapter.getPasscode();
        } catch (AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            logout();
        }
        // Continues the count from earlier visits, e.g. a stored 3 leaves only two wrong entries
        // before failure.
        mPasscodeAttempts = sessionInfoAdapter.getPasscodeAttempts();

        // Check restored values
        if (savedInstanceState != null) {
            mPasscodeInProgress = savedInstanceState.getString("PASSCODE_IN_PROGRESS");
            mFingerprintLockedOut = savedInstanceState.getBoolean("FINGERPRINT_LOCKED_OUT", false);
        }

        // Fingerprint is offered only when it is not locked out, a fingerprint is registered on
        // the device and the stored session settings have it enabled.
        mFingerprintIsEnabled = !mFingerprintLockedOut
                && Reprint.hasFingerprintRegistered()
                && sessionInfoAdapter.isFingerprintEnabled();

        initViews();
    }

    private void initViews() {
        // Update instructions based on fingerprint status
        mPrompt.setText(mFingerprintIsEnabled
                ? R.string.passcode_or_fingerprint_enter_lock
                : R.string.passcode_enter_lock);

        // Initialize login button
        boolean showLoginWithUsernameButton = getIntent().getBooleanExtra(
                "SHOW_LOGIN_WITH_USERNAME_BUTTON", true);
        // The extra defaults to true, which matches the one-argument factory.
        mLoginButton.setVisibility(showLoginWithUsernameButton ? View.VISIBLE : View.GONE);
        mLoginButton.setText(getString(R.string.passcode_login));
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does not log out directly. It opens a confirmation dialog whose
                // answer arrives in onDialogFinished.
                showLogoutConfirmationDialog();
            }
        });

        // Set accent color if applicable
        AlarmMobile application = getApplicationInstance();
        if (application.getBrandingManager().hasCustomBrandingColor()) {
            int brandingColor = application.getBrandingManager().getAccentColor();
            mLoginButton.setTextColor(brandingColor);
        }

        // Initialize keypad
        mKeypad.setOnPasscodeEnteredListener(new PasscodeKeypadView.OnPasscodeEnteredListener() {
            @Override
            public void onPasscodeEntered(String passcodeEntered) {
                // Counts before comparing, so the fifth wrong entry fails. With 0 stored attempts,
                // entries 1 to 4 show an error and clear the keypad, and entry 5 finishes with
                // failure unless it matches.
                mPasscodeAttempts++;
                if (passcodeEntered.equals(mExistingPasscode)) {
                    onFinish(true);
                } else if (mPasscodeAttempts >= 5) {
                    onFinish(false);
                } else {
                    showToastFromBackground(R.string.passcode_error);
                    resetPasscodeView();
                }
            }

            @Override
            public void onPasscodeUpdate(String passcodeInProgress) {
                // Kept so onSaveInstanceState can restore the partial entry after rotation.
                mPasscodeInProgress = passcodeInProgress;
                mDotsView.updatePasscodeDots(passcodeInProgress.length());
            }
        });

        // Restores a partial entry from saved state. Otherwise it starts with empty dots and an
        // enabled keypad.
        if (mPasscodeInProgress != null) {
            mKeypad.setPasscodeInProgress(mPasscodeInProgress);
        } else {
            resetPasscodeView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PASSCODE_IN_PROGRESS", mPasscodeInProgress);
        outState.putBoolean("FINGERPRINT_LOCKED_OUT", mFingerprintLockedOut);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mFingerprintIsEnabled) {
            // Started on every resume and cancelled in onPause, so listening only runs while this
            // screen is in front.
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    onFingerprintAuthenticated();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                        CharSequence errorMessage, int moduleTag, int errorCode) {
                    onFingerprintError(failureReason, String.valueOf(errorMessage));
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Reprint.cancelAuthentication();
        // Saves the count on every pause, including the one that follows finish(), so a success
        // stores 0.
        getApplicationInstance().getSessionInfoAdapter().setPasscodeAttempts(mPasscodeAttempts);
    }

    @Override
    public void onBackPressed() {
        // Sets code 12, distinct from the success and failure codes, before passing on to the
        // inherited back handling.
        setResult(12);
        super.onBackPressed();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            // Request code 0 is the one showLogoutConfirmationDialog uses. A result code of 1 ends
            // the lock screen with the failure result, and any other code leaves it open.
            if (resultCode == 1) {
                onFinish(false);
            }
            break;
        }
    }

    @Override
    public String getListenerTag() {
        return PasscodeLockActivity.class.getCanonicalName();
    }

    private void showLogoutConfirmationDialog() {
        // Request code 0 here is matched in onDialogFinished.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 0)
                .title(R.string.passcode_off_dialog_title)
                .message(R.string.passcode_off_dialog_text)
                .positiveButton(R.string.passcode_dialog_proceed)
                .negativeButton(R.string.cancel);
        AlarmDialogFragmentNew dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "FRAGMENT_DIALOG");
    }


    /**
     * Returns an authentication result to the parent activity.
     * @param success Whether authentication was successful.
     */
    private void onFinish(boolean success) {
        if (success) {
            // Clears the counter, and onPause then saves it.
            mPasscodeAttempts = 0;
        }
        // The launching activity reads 10 for success and 11 for failure.
        setResult(success ? 10
                          : 11);
        finish();
    }

    private void resetPasscodeView() {
        // Clearing the in-progress code also keeps it out of saved state.
        mPasscodeInProgress = null;
        mDotsView.resetPasscodeDots();
        mKeypad.enableKeypad(true);
    }

    private void onFingerprintAuthenticated() {
        // Passes 4 to the dots view so it shows a full entry before the screen closes.
        mDotsView.updatePasscodeDots(4);
        onFinish(true);
    }

    private void onFingerprintError(AuthenticationFailureReason failureReason,
                                    String errorMessage) {
        switch (failureReason) {
        // A failed read or a sensor fault only shows the message and leaves fingerprint enabled.
        case AUTHENTICATION_FAILED:
        case SENSOR_FAILED:
            showToastShortFromBackground(errorMessage);
            break;
        case LOCKED_OUT:
            // The toast shows only on the first lockout report, so a repeated report stays silent.
            if (!mFingerprintLockedOut) {
                showToastFromBackground(R.string.fingerprint_too_many_failures);
            }
            mFingerprintLockedOut = true;
            disableFingerprintAccess();
            break;
        default:
            // In any other error condition, show the message and disable
            // fingerprint access.
            showToastFromBackground(errorMessage);
            disableFingerprintAccess();
            break;
        }
    }

    private void disableFingerprintAccess() {
        // Fingerprint stays off until onCreate recomputes this flag. Only a lockout, kept in saved
        // state, keeps it off after re-creation.
        mFingerprintIsEnabled = false;
        Reprint.cancelAuthentication();
        mPrompt.setText(R.string.passcode_enter_lock);
    }
}
