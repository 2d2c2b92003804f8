/*
 * Handles the outcome of a seamless login. A successful response is kept, the default customer's
 * permissions are persisted and the session token is set. Then either the application is told a
 * challenge code is required, or the subclass finishes the login. Every failure kind maps to
 * doSeamlessLoginFailure. The last response can be carried into a new listener, read or cleared.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

public abstract class SeamlessLoginRequestListener extends
        BaseLoginRequestListener<SeamlessLoginNewResponse> {

    protected SeamlessLoginNewResponse mLastResponse = null;

    public SeamlessLoginRequestListener() {
    }

    /**
     * Copies only the previous listener's last response, so a replacement listener keeps it.
     */
    public SeamlessLoginRequestListener(SeamlessLoginRequestListener oldListener) {
        mLastResponse = oldListener.mLastResponse;
    }

    public SeamlessLoginNewResponse getLastResponse() {
        return mLastResponse;
    }

    public void clearLastResponse() {
        mLastResponse = null;
    }

    @Override
    protected void doLoginSuccess(SeamlessLoginNewResponse response) {
        mLastResponse = response;

        AlarmMobile application = AlarmMobile.getApplicationInstance();

        // Save off the customer permissions.
        application.getCustomerPermissionsPreferencesAdapter().persist(response.getDefaultCustomerId(),
                response.getCustomerPermissions());

        // Set the session token.
        application.getRequestProcessor().setSessionToken(response.getSessionToken());

        // When a challenge code is required, finishSeamlessLogin is not called here, yet the
        // permissions and token above are already stored.
        if (response.isChallengeCodeRequired()) {
            application.notifyChallengeCodeRequired(response.getDefaultCustomerId(),
                    response.getTfaInstructionsText());
        } else {
            finishSeamlessLogin(response.getCustomerLoginInfo());
        }
    }

    @Override
    protected void doLockedOut() {
        doSeamlessLoginFailure();
    }

    @Override
    protected void doLoginBadCredentials() {
        doSeamlessLoginFailure();

    }

    @Override
    protected void doLoginError() {
        doSeamlessLoginFailure();
    }

    protected abstract void finishSeamlessLogin(CustomerLoginInfo customerLoginInfo);

    protected abstract void doSeamlessLoginFailure();
}
