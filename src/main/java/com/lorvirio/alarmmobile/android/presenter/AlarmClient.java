/*
 * Defines how a presenter's client talks to the request layer: it registers as a delegate, queues
 * token requests, and reports results through an AlarmClientListener. The listener receives
 * request completion, polling progress and results, loss of connection, and the choice made in a
 * retry dialog.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public interface AlarmClient {

    /**
     * Callbacks a client implementation forwards to its owner. The Bundle passed to them is the
     * extras attached when the request was queued.
     */
    interface AlarmClientListener {
        void onRequestFinished(Bundle userData);

        void onPollingStarted(Bundle requestExtras);

        <T extends BaseResponse> void onUpdate(T response, Bundle requestExtras);

        <T extends BaseResponse> void onUberPollingSucceeded(T response, Bundle requestExtras);

        <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle requestExtras);

        <T extends BaseTokenRequest> void onNoConnection(T request);

        /**
         * The String names the request class that the retry dialog concerned.
         */
        void onRetryDialogConfirmed(String requestClass);

        void onRetryDialogCanceled(String requestClass);
    }

    /**
     * registerAsDelegate and unregisterFromDelegates are meant to be called as a pair around the
     * time the listener can handle callbacks.
     */
    void registerAsDelegate();

    void unregisterFromDelegates();

    void queueBaseModelRequest(BaseTokenRequest request);

}
