/*
 * Callback contract for a consumer of web-service model updates. It is told when a request
 * finishes, receives responses and no-connection cases, and follows the start and outcome of uber
 * polling. It also receives retry-dialog choices.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public interface ModelDelegate
{
    public void doRequestFinished(Bundle requestExtras);

    public <T extends BaseResponse> void handleUpdate(T result, Bundle requestExtras);

    public <T extends BaseTokenRequest> void handleNoConnection(T request);

    public void handlePollingStarted(Bundle requestExtras);

    /**
     * The implementer filters updates by the origin method name.
     */
    public boolean isUpdateRelevant(String originMethodName);

    public <T extends BaseResponse> void uberPollingTimedOut(T result, Bundle requestExtras);

    public <T extends BaseResponse> void uberPollingSucceeded(T result, Bundle requestExtras);

    public void onRetryDialogConfirmed(String originMethodName);

    public void onRetryDialogCanceled(String originMethodName);
}
