/*
 * An alarm client for the cancel/verify feature. It passes all of its wiring to the base client
 * and overrides only the check of which responses are relevant.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class CancelVerifyClientImpl extends AlarmClientImpl implements AlarmClient {

    public CancelVerifyClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String responseName) {
        // A response counts only if its name equals the canonical class name of
        // GetCancelVerifyAlarmRequest. Any other name returns false.
        return GetCancelVerifyAlarmRequest.class.getCanonicalName().equals(responseName);
    }
}
