/*
 * Routes a login response to one of five abstract hooks, first by client version status and then
 * by login result, and ends the login-to-dashboard timing event after every response, whichever
 * hook ran.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;

public abstract class BaseLoginRequestListener<T extends BaseLoginResponse> implements RequestListener<T>
{
    @Override
    public void notifyHttpRequestComplete(T response)
    {
        switch (response.getClientVersionStatus())
        {
            // Statuses 0 and 1 share the login-result check; for example status 1 with login
            // result 4 ends in doLockedOut.
            case 0:
            case 1:

            // Login results other than 0, 1, 2 and 4 match no case, so no hook runs, but the
            // timing event is still ended below.
            switch (response.getLoginResult())
            {
                case 0:
                    doLoginSuccess(response);
                    break;
                case 1:
                    doLoginBadCredentials();
                    break;
                case 2:
                    doLoginError();
                    break;
                case 4:
                    doLockedOut();
                    break;
            }
            // Without this break, statuses 0 and 1 would fall into case 2 and also report the
            // client version as too old.
            break;
            case 2:
                doCurrentClientVersionTooOld(response.getNewVersionDownloadUrl());
                break;
            // Status 3 reports a login error without reading the login result.
            case 3:
                doLoginError();
                break;
        }

        ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(true);

    }

    protected abstract void doLoginSuccess(T response);

    protected abstract void doLoginBadCredentials();

    protected abstract void doLoginError();

    protected abstract void doLockedOut();

    protected abstract void doCurrentClientVersionTooOld(String newVersionDownloadUrl);
}
