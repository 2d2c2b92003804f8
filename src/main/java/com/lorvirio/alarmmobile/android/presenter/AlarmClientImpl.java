/*
 * Base client that queues requests on an IRequestProcessor and relays model delegate callbacks to
 * its AlarmClientListener. The queueBaseModelRequest overloads all end in a call that sets a
 * listener on the request and then queues it; a token request without a listener gets a default
 * BaseModelRequestListener carrying the extras Bundle. Callbacks reach the listener only between
 * registerAsDelegate and unregisterFromDelegates, except the two retry dialog callbacks, which are
 * forwarded in every state.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Forwards every model delegate callback unchanged to the client listener given at construction,
 * while registered.
 */
public abstract class AlarmClientImpl implements AlarmClient, ModelDelegate {

    /**
     * Receiver of every forwarded callback; it is set once in the constructor.
     */
    protected AlarmClientListener mAlarmClientListener;
    protected AlarmApplication mAlarmApplication;
    protected IRequestProcessor mRequestProcessor;
    /**
     * The model manager posts its callbacks to the UI thread; one posted before unregistering runs
     * after it, when the listener's view may be gone, and is dropped.
     */
    private boolean mRegistered;

    public AlarmClientImpl(AlarmApplication app, IRequestProcessor requestProcessor, AlarmClientListener clientListener) {
        mAlarmApplication = app;
        mRequestProcessor = requestProcessor;
        mAlarmClientListener = clientListener;
    }

    /**
     * The flag is set before adding the delegate, so a callback delivered right after registration
     * is forwarded.
     */
    public void registerAsDelegate() {
        mRegistered = true;
        mAlarmApplication.addModelDelegate(this);
    }

    /**
     * Clearing the flag as well as removing the delegate drops callbacks that are already queued.
     */
    public void unregisterFromDelegates() {
        mRegistered = false;
        mAlarmApplication.removeModelDelegate(this);
    }

    /**
     * Funnels into the three-argument overload with an empty Bundle and a null listener, so a
     * default listener is created.
     */
    public void queueBaseModelRequest(BaseTokenRequest req) {
        queueBaseModelRequest(req, new Bundle());
    }

    public void queueBaseModelRequest(BaseTokenRequest req, Bundle userData) {
        queueBaseModelRequest(req, userData, null);
    }

    public void queueBaseModelRequest(BaseTokenRequest req, BaseModelRequestListener listener) {
        queueBaseModelRequest(req, new Bundle(), listener);
    }

    /**
     * Takes any BaseRequest and sets the listener as given, even null; no default listener is made
     * here.
     */
    public void queueBaseModelRequest(BaseRequest req, RequestListener listener) {
        req.setListener(listener);

        mRequestProcessor.queueRequest(req);
    }

    public void queueBaseModelRequest(BaseTokenRequest req, Bundle requestExtras, BaseModelRequestListener listener) {
        // A null listener is replaced by a BaseModelRequestListener built from the request,
        // application and extras, so every token request queued this way carries a listener.
        if (listener == null) {
            listener = new BaseModelRequestListener<>(req, mAlarmApplication, requestExtras);
        }
        // The listener is set before queueing so it is in place when the processor handles the
        // request.
        req.setListener(listener);
        mRequestProcessor.queueRequest(req);
    }

    @Override
    public void handlePollingStarted(Bundle requestExtras) {
        // Each guarded callback below drops its call while unregistered; for example, handleUpdate
        // after unregisterFromDelegates never reaches onUpdate.
        if (mRegistered) {
            mAlarmClientListener.onPollingStarted(requestExtras);
        }
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle requestExtras) {
        if (mRegistered) {
            mAlarmClientListener.onUpdate(response, requestExtras);
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle requestExtras) {
        if (mRegistered) {
            mAlarmClientListener.onUberPollingSucceeded(response, requestExtras);
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle requestExtras) {
        if (mRegistered) {
            mAlarmClientListener.onUberPollingTimeout(response, requestExtras);
        }
    }

    @Override
    public void doRequestFinished(Bundle requestExtras) {
        if (mRegistered) {
            mAlarmClientListener.onRequestFinished(requestExtras);
        }
    }

    @Override
    public void onRetryDialogCanceled(String action) {
        // Unlike the other callbacks, the retry dialog ones ignore mRegistered.
        mAlarmClientListener.onRetryDialogCanceled(action);
    }

    @Override
    public void onRetryDialogConfirmed(String action) {
        mAlarmClientListener.onRetryDialogConfirmed(action);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        if (mRegistered) {
            mAlarmClientListener.onNoConnection(request);
        }
    }

}
