/*
 * Base presenter that owns one client, built through the createClient hook during construction,
 * and acts as that client's listener. A view is held from attachView until detachView or
 * onDestroy, and the client is registered as a delegate only between attachView and detachView.
 * Lifecycle hooks and most listener callbacks are empty defaults for subclasses to override, and
 * onNoConnection forwards to the view when one is attached. Subclasses use the processing flag to
 * block new actions while a request is pending.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class AlarmPresenterImpl<V extends AlarmView, C extends AlarmClient> implements
        AlarmClient.AlarmClientListener, AlarmPresenter<V, C> {

    /**
     * Assigned before createClient runs, so subclass client factories can already read it.
     */
    protected AlarmApplication mAlarmApplication;

    private C mAlarmClient;

    private V mView;

    private boolean mProcessingRequest;

    public AlarmPresenterImpl(AlarmApplication alarmApplication) {
        mAlarmApplication = alarmApplication;
        // createClient runs inside this constructor, so a subclass's own instance fields are not
        // yet initialized when it is called.
        mAlarmClient = createClient();
    }

    protected abstract C createClient();

    protected void queueBaseModelRequest(BaseTokenRequest request) {
        mAlarmClient.queueBaseModelRequest(request);
    }

    protected void setProcessingRequest(boolean processingRequest) {
        mProcessingRequest = processingRequest;
    }

    protected boolean isProcessingRequest() {
        return mProcessingRequest;
    }

    @Override
    public void onCreate() {
        // optional
    }

    public void onViewCreated() {
        // optional
    }

    public void onPause() {
        // optional
    }

    public void onStop() {
        // optional
    }

    public void onResume() {
        // optional
    }

    public void onDestroyView() {
        // optional
    }

    /**
     * The view is stored before the client registers, so callbacks that arrive after registration
     * find the view attached.
     */
    public void attachView(V view) {
        mView = view;
        mAlarmClient.registerAsDelegate();
    }

    /**
     * Steps run in the reverse order of attachView: the client stops delegating before the view
     * reference is dropped.
     */
    public void detachView() {
        mAlarmClient.unregisterFromDelegates();
        mView = null;
    }

    /**
     * Clears only the view; the delegate registration is undone by detachView, which
     * AlarmPresenterManager calls from detachFromView.
     */
    public void onDestroy() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public C getClient() {
        return mAlarmClient;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    // From AlarmClientListener.
    public void onPollingStarted(Bundle bundle) {
    }

    public <T extends BaseResponse> void onUpdate(T baseResponse, Bundle bundle) {
    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T baseResponse, Bundle bundle) {
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T baseResponse, Bundle bundle) {
    }

    public void onRequestFinished(Bundle bundle) {
    }

    public void onRetryDialogCanceled(String s) {
    }

    public void onRetryDialogConfirmed(String s) {
    }

    /**
     * Default handling passes the request to the view when one is attached and drops it otherwise;
     * subclasses call this after their own handling.
     */
    public <T extends BaseTokenRequest> void onNoConnection(T baseTokenRequest) {

        if (mView != null) {
            mView.onNoConnection(baseTokenRequest);
        }
    }

    protected boolean hasWritePermission(PermissionEnum requiredPermission) {
        // With no application there is no permission source, so every permission is reported as
        // missing.
        if (mAlarmApplication == null) {
            return false;
        }

        return mAlarmApplication
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasWritePermissions(requiredPermission);
    }

    /**
     * Creates and returns a {@link PresenterMailboxDelegate} that will add the given params to the global {@link PresenterCache}.
     * @param mailboxKey key that identifies the mail inside the {@link PresenterCache} instance
     * @param mailboxItemItem item that will be sent to another presenter
     * @param <I> item type that can be sent to another presenter
     * @return the delegate holding the given item
     */
    public <I> PresenterMailboxDelegate<I> createMailboxDelegate(String mailboxKey, I mailboxItemItem) {
        PresenterMailboxDelegate <I> delegate = new PresenterMailboxDelegate<I>();
        // The item goes into the process-wide cache singleton at once, before the delegate is
        // returned.
        delegate.putMailboxItem(PresenterCache.getInstance(), mailboxKey, mailboxItemItem);
        return delegate;
    }
}
