/*
 * Handles the server reply to a cancel or verify alarm command. The returned cancelable alarm is
 * first copied into the cached GetCancelVerifyAlarmResponse so other readers see the new state.
 * When the reply asks for polling, polling starts for the customer and the usual success
 * notification is skipped; otherwise it is passed to the base listener.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.CancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

public class CancelVerifyAlarmRequestListener extends BaseModelRequestListener<CancelVerifyAlarmResponse> {
    /**
     * Passed on to the polling manager so polling knows whether the command was a verify or a
     * cancel.
     */
    private boolean mIsVerify;

    public CancelVerifyAlarmRequestListener(CancelVerifyAlarmRequest request, AlarmApplication appInstance, boolean isVerify) {
        super(request, appInstance);
        mIsVerify = isVerify;
    }

    @Override
    protected void notifyTokenValid(CancelVerifyAlarmResponse response) {
        // Even if this was a cancel command instead of verify, it's still handled as a GetCancelVerifyAlarmResponse
        mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class).setCancelableAlarm(response.getCancelableAlarm());
        if (response.shouldPoll()) {
            mApplication.getUberPollingManager().startPollingCancelVerifyAlarm(getCustomerId(), mIsVerify);
        } else {
            super.notifyTokenValid(response);
        }
    }
}
