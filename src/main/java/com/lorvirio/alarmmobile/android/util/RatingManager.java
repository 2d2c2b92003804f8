/*
 * Lazily created singleton ModelDelegate that reacts only to security-system-list requests. When
 * uber polling succeeds, it broadcasts a local "ARMED_LAUNCH_RATE_DIALOG" intent. Every other
 * callback does nothing.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class RatingManager implements ModelDelegate {

    /**
     * Shared instance. Only the AlarmMobile passed to the first getInstance call is kept;
     * arguments to later calls are ignored.
     */
    private static RatingManager sManager;

    private AlarmMobile appInstance;

    /**
     * Leaves appInstance null; getInstance never uses this constructor.
     */
    private RatingManager(){
        // nothing
    }

    private RatingManager(AlarmMobile appInstance){
        this.appInstance = appInstance;
    }

    public static RatingManager getInstance(AlarmMobile appInstance){
        if (sManager == null){
            sManager = new RatingManager(appInstance);
        }
        return sManager;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares exact canonical class names, so a subclass of SecuritySystemListRequest does
        // not match.
        return requestClass.equals(SecuritySystemListRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(Bundle bundle) {
        // nothing
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle bundle) {
        // nothing
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle bundle) {
        // The broadcast stays inside this app through LocalBroadcastManager, so a receiver must
        // register for exactly this action string.
        Intent intent = new Intent("ARMED_LAUNCH_RATE_DIALOG");
        LocalBroadcastManager.getInstance(appInstance).sendBroadcast(intent);
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle bundle) {
        // nothing
    }

    @Override
    public void doRequestFinished(Bundle bundle) {
        // nothing
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // nothing
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        // nothing
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T baseTokenRequest) {
        // nothing
    }
}
