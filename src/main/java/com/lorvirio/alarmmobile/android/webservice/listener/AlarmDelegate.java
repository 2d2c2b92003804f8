/*
 * Callback contract for the outcome of a request: completion, expired session, missing
 * permissions, server and unexpected errors, outdated client, two-factor steps and account setup.
 * Most of its methods share names and parameters with the notify methods of AlarmApplication.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

public interface AlarmDelegate
{
    void doRequestFinished();

    void notifySessionExpired();

    void notifyInsufficientPermissions();

    void notifyServerError();

    void notifyVersionTooOld(String newVersionDownloadUrl);

    /**
     * Unlike the other methods here, this one has no same-named counterpart in AlarmApplication.
     */
    void notifyTfaError(String errorMessage);

    <T extends BaseTokenRequest> void notifyUnexpectedError(T request);

    void notifyChallengeCodeRequired(int customerId, String instructionsText);

    void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean challengeCodeRequired);

    void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse requestResponse, String errorMessageText, int errorMessageColor);

    /**
     * Carries the same response type as AlarmApplication.notifyAccountSetup, under a different
     * name.
     */
    void notifyAccountSetupRequired(SeamlessLoginNewResponse response);
}
