/*
 * Sends the cancel/verify request through the shared request processor. It also tells the base
 * client which response classes concern this screen.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.listener.CancelVerifyAlarmRequestListener;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.CancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class CancelVerifyAlarmFeatureScreenClientImpl extends AlarmClientImpl implements CancelVerifyAlarmFeatureScreenClient {

    public CancelVerifyAlarmFeatureScreenClientImpl(AlarmApplication alarmApplication, IRequestProcessor resultsProcessor, AlarmClientListener alarmClientListener) {
        super(alarmApplication, resultsProcessor, alarmClientListener);
    }

    /**
     * Returns true only for the two cancel/verify request classes, compared by canonical class
     * name.
     */
    @Override
    public boolean isUpdateRelevant(String responseClass) {
        return GetCancelVerifyAlarmRequest.class.getCanonicalName().equals(responseClass) ||
                CancelVerifyAlarmRequest.class.getCanonicalName().equals(responseClass);
    }

    @Override
    public void doCancelVerifyRequest(int customerId, CancelVerifyFeatureScreenEnum screenType) {
        // Only CONFIRM_ALARM counts as confirm. FALSE_ALARM, UNKNOWN and both failure kinds all
        // send the request with isConfirm false.
        boolean isConfirm = screenType == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM;
        CancelVerifyAlarmRequest request = new CancelVerifyAlarmRequest(customerId, isConfirm);
        // The request and its listener receive the same flag, so both agree on which action was
        // asked for.
        queueBaseModelRequest(request, new CancelVerifyAlarmRequestListener(request, mAlarmApplication, isConfirm));
    }

}
