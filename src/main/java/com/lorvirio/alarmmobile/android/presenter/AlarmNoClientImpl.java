/*
 * Concrete client for views that need no client of their own. It keeps all the request queueing
 * and callback forwarding of AlarmClientImpl and adds only an answer to isUpdateRelevant.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class AlarmNoClientImpl extends AlarmClientImpl implements AlarmNoClient {

    /**
     * All three arguments pass straight to AlarmClientImpl.
     */
    public AlarmNoClientImpl(AlarmApplication app, IRequestProcessor requestProcessor, AlarmClientListener alarmClientListener) {
        super(app, requestProcessor, alarmClientListener);
    }

    /**
     * Always returns false, so no update is reported.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return false;
    }
}
