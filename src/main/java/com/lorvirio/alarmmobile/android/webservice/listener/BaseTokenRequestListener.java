/*
 * Turns the token status of each response into one notification, normally followed by a
 * request-finished callback. Status 0 means the token is valid; if the response also carries an
 * embedded seamless login, its permissions and new session token are stored first. Statuses 1 and
 * 2 clear the session. Status 3 is settled through the embedded seamless login result when one is
 * present. Subclasses supply notifyTokenValid and may override the other notify and finish hooks,
 * which by default forward to the shared AlarmApplication.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.crashlytics.android.Crashlytics;

// Base implementation of RequestListener implementing some common methods used to interface with Session Token.
public abstract class BaseTokenRequestListener<T extends BaseResponse> implements RequestListener<T>
{
    // ***** ---Fields--- *****
    private AlarmApplication mApplicationInstance;
    private BaseTokenRequest<T> mRequest;
    /**
     * Taken once at construction for retryRequest, while the switch branches fetch the processor
     * from the application each time.
     */
    private IRequestProcessor mRequestProcessor;

    // ***** ---Constructor--- *****

    public BaseTokenRequestListener(AlarmApplication applicationInstance, BaseTokenRequest<T> request)
    {
        mRequest = request;
        mApplicationInstance = applicationInstance;
        mRequestProcessor = applicationInstance.getRequestProcessor();
    }

    // ***** ---Methods--- *****
    @Override
    public void notifyHttpRequestComplete(T response)
    {
        // Token statuses outside 0 to 3 match no case, so nothing is notified and
        // doRequestFinished is not called.
        switch (response.getTokenStatus())
        {
            case 0:                 // Session token valid
                if (response.didSeamlesslyLogin()) // Seamless Login with response
                {
                    // Logged here and delivered as a plain token-valid response when the nested
                    // response is null.
                    if (response.getSeamlessLoginNewResponse() == null)
                    {
                        Crashlytics.log("SeamlessLoginNewResponse is null in: " + response.getClass().getCanonicalName());
                        notifyTokenValid(response);
                        doRequestFinished();
                        break;
                    }

                    // Stored before the version check, so the permissions and the new token are
                    // kept even when the client is then reported as too old.
                    mApplicationInstance.getCustomerPermissionsPreferencesAdapter().persist(response.getSeamlessLoginNewResponse().getDefaultCustomerId(), response.getSeamlessLoginNewResponse().getCustomerPermissions());
                    mApplicationInstance.getRequestProcessor().setSessionToken(response.getSeamlessLoginNewResponse().getSessionToken());

                    // Client version status 2 replaces the token-valid notification, so the
                    // response itself is not passed to notifyTokenValid.
                    if (response.getSeamlessLoginNewResponse().getClientVersionStatus() == 2)
                    {
                        notifyVersionTooOld(response.getSeamlessLoginNewResponse().getNewVersionDownloadUrl());
                    }
                    else
                    {
                        notifyTokenValid(response);
                    }
                }
                else // No Seamless Login with response
                {
                    notifyTokenValid(response);
                }

                // Shared by the seamless and plain paths; the null-nested path above makes its own
                // call and breaks early so the finish callback runs only once.
                doRequestFinished();

                break;
            case 1:

                // The session is cleared before the expiry is announced, so handlers already see
                // the cleared state.
                mApplicationInstance.clearSession();

                notifySessionExpired();

                doRequestFinished();

                break;
            case 2:

                mApplicationInstance.clearSession();

                notifyInsufficientPermissions();

                doRequestFinished();

                break;
            case 3:
                // Unlike case 0, a null nested response here counts as no seamless login and falls
                // through to the server-error branch.
                if (response.didSeamlesslyLogin() && response.getSeamlessLoginNewResponse() != null) // Response included SeamlessLogin request
                {
                    // If Seamless Login succeeded or needs a challenge code
                    if ((response.getSeamlessLoginNewResponse().getLoginResult() == 0) ||
                            (response.getSeamlessLoginNewResponse().getLoginResult() == 9))
                    {
                        // Login results 0 and 9 both store the new token; for example, result 9
                        // with a challenge required stores the token, raises the challenge and
                        // requeues this request.
                        mApplicationInstance.getRequestProcessor().setSessionToken(response.getSeamlessLoginNewResponse().getSessionToken());

                        // If challenge code required...
                        if (response.getSeamlessLoginNewResponse().isChallengeCodeRequired())
                        {
                            mApplicationInstance.notifyChallengeCodeRequired(response.getSeamlessLoginNewResponse().getDefaultCustomerId(),
                                    response.getSeamlessLoginNewResponse().getTfaInstructionsText());

                            // The same request object goes back to the front of the queue, so it
                            // is sent again ahead of any other pending request.
                            mApplicationInstance.getRequestProcessor().queueRequestAsFirst(mRequest);
                        }
                        // If account setup information is returned...
                        if (!StringUtils.isNullOrEmpty(response.getSeamlessLoginNewResponse().getAccountSetupUrl()))
                        {
                            // Checked separately from the challenge; when both apply, the requeue
                            // above happens first and clearQueue runs after it.
                            mApplicationInstance.notifyAccountSetup(response.getSeamlessLoginNewResponse());
                            mApplicationInstance.getRequestProcessor().clearQueue();
                        }
                    }
                    else // Seamless Login failed
                    {
                        // Any other login result is handled like an expired token: the session is
                        // cleared and the expiry is announced.
                        mApplicationInstance.clearSession();

                        notifySessionExpired();
                    }
                }
                else // Did not submit SeamlessLogin
                {
                    // Status 3 without a usable seamless login is reported as a generic server
                    // error.
                    notifyServerError();
                }

                doRequestFinished();

                break;
        }
    }

    /**
     * Final, so every subclass reports a transport failure the same way: an unexpected error
     * carrying the original request, then its doRequestFinished.
     */
    @Override
    public final void notifyHttpRequestFailed()
    {
        notifyUnexpectedError();

        doRequestFinished();
    }

    /**
     * Reuses the original request object rather than building a new one, and queues it ahead of
     * all others.
     */
    public void retryRequest()
    {
        mRequestProcessor.queueRequestAsFirst(mRequest);
    }

    // ***** ---Notify Delegates--- *****

    protected void notifySessionExpired()
    {
        mApplicationInstance.notifySessionExpired();
    }

    protected void notifyInsufficientPermissions()
    {
        mApplicationInstance.notifyInsufficientPermissions();
    }

    protected void notifyServerError()
    {
        mApplicationInstance.notifyServerError();
    }

    protected void notifyVersionTooOld(String newVersionDownloadUrl)
    {
        mApplicationInstance.notifyVersionTooOld(newVersionDownloadUrl);
    }

    protected void notifyUnexpectedError()
    {
        mApplicationInstance.notifyUnexpectedError(mRequest);
    }

    protected void doRequestFinished()
    {
        mApplicationInstance.doRequestFinished();
    }

    // ***** ---Child Override Methods--- *****

    protected abstract void notifyTokenValid(T response);

    /**
     * Returns an empty name by default; BaseModelRequestListener overrides it with the class name
     * stored in its extras.
     */
    public String getRequestClassName()
    {
        return "";
    }
}
