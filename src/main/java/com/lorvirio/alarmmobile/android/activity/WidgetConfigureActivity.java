/*
 * Configuration screen for a home-screen widget. It reads the widget id from the launching intent
 * and closes at once if the id is missing or no user is logged in. Otherwise it shows a customer
 * picker when there are several customer sessions, or the scene fragment for the selected
 * customer. Between onStart and onStop it is registered with the application as an AlarmDelegate
 * to receive request callbacks, many of which it leaves empty. A request that fails for lack of
 * connection is retried once after five seconds, then a dismiss dialog is shown that closes the
 * screen.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.fragment.WidgetCustomerFragment;
import com.lorvirio.alarmmobile.android.fragment.WidgetSceneFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

public class WidgetConfigureActivity extends BaseActivity implements DialogListener,
        AlarmDelegate {
    private ProgressBar mProgressBar;
    /**
     * Stays INVALID_APPWIDGET_ID unless the intent extras supply an id; onCreate treats that value
     * as a reason to finish.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_scenes_activity);
        this.mProgressBar = (ProgressBar) this
                .findViewById(R.id.widget_loading_progress_bar);
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        if (extras != null) {
            // With the default given, a missing key yields INVALID_APPWIDGET_ID rather than 0.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == (AppWidgetManager.INVALID_APPWIDGET_ID)) {
            finish();
            // The return keeps the login check and fragment inflation from running on an activity
            // that is already finishing.
            return;
        }

        if (AlarmMobile.getApplicationInstance().isUserLoggedIn()) {
            inflateAppropriateFragment();
        } else {
            showToastFromBackground(R.string.widget_required_login);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the removal in onStop, so callbacks reach this activity only
        // while it is started.
        addAlarmDelegate(this);
    }

    @Override
    protected void handlePasscodeResultCancelled() {
        showToastFromBackground(R.string.cancel_add_widget);
        // Leaving passcode entry by cancelling also abandons widget setup, with a toast saying so.
        finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (shouldLaunchPasscodeActivity()) {
    		startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(WidgetConfigureActivity.this, false), 10);
    	}
    }
    
    public void addAlarmDelegate(AlarmDelegate delegate) {
        getApplicationInstance().addAlarmDelegate(delegate);
    }

    public void removeAlarmDelegate(AlarmDelegate delegate) {
        this.getApplicationInstance().removeAlarmDelegate(delegate);
    }

    private void inflateAppropriateFragment() {
        CustomerSessionInfo[] sessions = getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getCustomerSessions();
        // Two or more sessions show the customer picker; one or none goes straight to the scene
        // fragment for the currently selected session.
        if (sessions.length > 1) {
            inflateWidgetCustomerFragment();
        } else {
            inflateWidgetSceneFragment();
        }
    }

    /**
     * A value of -1 means "no animation". All four set uses the full form, including back-stack
     * animations; for example (a, b, -1, -1) falls to the two-argument form; any other mix applies
     * none. Unlike addFragment, the change is put on the back stack, so Back returns to the
     * previous fragment.
     */
    public void replaceFragment(Fragment frag, int enterAnimation,
                                int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (enterAnimation != -1 && exitAnimation != -1
                && popEnterAnimation != -1 && popExitAnimation != -1) {
            ft.setCustomAnimations(enterAnimation, exitAnimation,
                    popEnterAnimation, popExitAnimation);
        } else if (enterAnimation != -1 && exitAnimation != -1) {
            ft.setCustomAnimations(enterAnimation, exitAnimation);
        }

        ft.replace(R.id.widget_fragment_container, frag);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void inflateWidgetCustomerFragment() {
        this.addFragment(new WidgetCustomerFragment());
    }

    private void inflateWidgetSceneFragment() {
        this.addFragment(WidgetSceneFragment.newInstance(getCustomerId(),
                getUnitDescription(), mAppWidgetId));
    }

    /**
     * No back stack entry, so pressing Back from this first fragment leaves the activity instead
     * of showing an empty container.
     */
    private void addFragment(Fragment frag) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.widget_fragment_container, frag);
        ft.commit();
    }

    public int getAppWidgetId() {
        return this.mAppWidgetId;
    }

    /**
     * Uses whatever session is currently marked selected, which is how the single-session path
     * picks its customer.
     */
    private int getCustomerId() {
        return getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedCustomerSessionInfo().getCustomerId();
    }

    private String getUnitDescription() {
        return getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedCustomerSessionInfo().getUnitDescription();
    }

    public PermissionsManager getPermissionsManagerForCustomerId(int customerId) {
        return getApplicationInstance()
                .getCustomerPermissionsPreferencesAdapter()
                .getCustomerSessionInfoForCustomerId(customerId)
                .getPermissionManager();
    }

    @Override
    public void showFragmentDialog(DialogFragment dialog) {
        // A null dialog is ignored. Any earlier fragment with the same tag is removed in the same
        // transaction, so at most one such dialog is shown.
        if (dialog != null) {
            FragmentTransaction ft = this.getSupportFragmentManager()
                    .beginTransaction();
            Fragment prev = this.getSupportFragmentManager()
                    .findFragmentByTag("FRAGMENT_DIALOG");
            if (prev != null) {
                ft.remove(prev);
            }
            dialog.show(ft, "FRAGMENT_DIALOG");
        }
    }

    @Override
    public void notifyInsufficientPermissions() {
    }

    @Override
    public void notifyServerError() {
    }

    @Override
    public void notifySessionExpired() {
    }

    @Override
    public void notifyVersionTooOld(String newVersionDownloadUrl) {
    }

    public void clearRefreshing() {
        this.hideLoadingProgressBar();
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // If the device is connected and the request did not flag a lost connection, the failure
        // is reported as error code 6 and the request cancelled. Otherwise the whole request queue
        // is cleared and the application is told there is no connection.
        if (Connectivity.isConnected(this) && !request.hasNoConnection()) {
            this.showToastFromBackground(this.getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
            // The cast assumes every request's listener is a BaseTokenRequestListener; any other
            // listener type throws ClassCastException here.
            BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();
            this.notifyOnDialogCanceled(requestListener.getRequestClassName());
        } else {
            this.getApplicationInstance().getRequestProcessor()
                    .clearQueue();
            this.getApplicationInstance().notifyNoConnection(request);
        }
    }
    
    @Override
    public void doRequestFinished() {
    }
    
    public void notifyOnDialogCanceled(String requestClassName) {
        this.getApplicationInstance().notifyOnRetryDialogCanceled(
                requestClassName);
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String messageText) {
    }

    @Override
    public void notifyTfaError(String messageText) {
    }

    @Override
    public void notifyTwoFactorResponseStatus(
            SubmitTwoFactorChallengeCodeResponse tfaResponse,
            String messageText, int customerId) {
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(
            SendTwoFactorCodeResponse tfaCodeResponse, boolean seamless) {
    }

    @Override
    public void notifyAccountSetupRequired(
            SeamlessLoginNewResponse response) {
    }

    /**
     * The first failure marks the request as retried and calls retryRequest after a five-second
     * sleep on a new thread, not on the UI thread. A second failure stops the spinner, cancels the
     * request by class name and shows the no-connection dialog.
     */
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request
                .getListener();
        if (!request.hasRetried()) {
            request.setHasRetried(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep falls through, so the retry then happens at once
                        // rather than being dropped.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // Retry anyway if the wait is interrupted.
                    }
                    requestListener.retryRequest();
                }
            }).start();
        } else {
            this.clearRefreshing();
            this.notifyOnDialogCanceled(requestListener.getRequestClassName());
            this.showFragmentDialog(this.createNoConnectionDialog(
                    R.string.alert_dialog_no_connection, requestListener));

        }
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration made after super.onStart.
        this.removeAlarmDelegate(this);
        super.onStop();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // The no-connection dialog is built with Dialog.BUTTON_NEGATIVE as its code, so finishing
        // that dialog closes the activity; other codes are ignored.
        switch (requestCode) {
            case Dialog.BUTTON_NEGATIVE:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getListenerTag() {
        // The canonical class name serves as this listener's tag, so every instance of the
        // activity shares one tag.
        return this.getClass().getCanonicalName();
    }

    /**
     * The dialog carries only the given message and a dismiss button.
     */
    public AlarmDialogFragmentNew createNoConnectionDialog(
            int confirmationStringResourceId, BaseTokenRequestListener requestListener) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this,
                Dialog.BUTTON_NEGATIVE).message(confirmationStringResourceId)
                .positiveButton(R.string.generic_dialog_dismiss);
        return builder.build();
    }

    public void showLoadingProgressBar() {
        mProgressBar.setVisibility(ProgressBar.VISIBLE);
    }

    public void hideLoadingProgressBar() {
        // GONE rather than INVISIBLE, so the hidden progress bar no longer takes up layout space.
        mProgressBar.setVisibility(ProgressBar.GONE);
    }

}
