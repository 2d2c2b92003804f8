/*
 * Builds and queues the panic countdown screen's two server requests. The panic request is queued
 * without its own listener, so its response goes to the listener given at construction, and
 * isUpdateRelevant lets only that request type through. The arming request is queued with its own
 * SendArmingCommandForPartitionsRequestListener, which gets the partitions and the expected end
 * state.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.StartPanicRequest;

import java.util.ArrayList;
import java.util.HashSet;

public class PanicAlarmCountDownClientImpl extends AlarmClientImpl implements PanicAlarmCountDownClient {

    public PanicAlarmCountDownClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public void doStartPanicRequest(int customerId, String deviceUid, int partitionId, int panicClassId, int panicTypeId) {
        StartPanicRequest startPanicRequest = new StartPanicRequest(customerId, deviceUid, partitionId, panicClassId, panicTypeId);
        queueBaseModelRequest(startPanicRequest);
    }

    @Override
    public void doSendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitionList, ArmingStateEnum armingState) {

        SendArmingCommandForPartitionsRequest sendArmingCommandForPartitionsRequest = new SendArmingCommandForPartitionsRequest(customerId, partitionList, armingState, true);
        // The expected end state is derived from the requested state with an empty option set and
        // handed to the listener together with the partition list.
        ArmingStateEnum desiredState = ArmingUtils.getDesiredStateForStateAndOptions(armingState, new HashSet<>());
        BaseModelRequestListener<SendArmingCommandForPartitionsResponse> armingListener = new SendArmingCommandForPartitionsRequestListener(sendArmingCommandForPartitionsRequest, AlarmMobile.getApplicationInstance(), partitionList, desiredState, "Dashboard");
        queueBaseModelRequest(sendArmingCommandForPartitionsRequest, armingListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only panic responses are passed on to the presenter; responses to the arming request are
        // left to the listener queued with it.
        return requestClass.equals(StartPanicRequest.class.getCanonicalName());
    }
}
