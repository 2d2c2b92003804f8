/*
 * Handles the server's reply to an arming command sent for a set of partitions. The constructor
 * keeps the partition list, the wanted arming state and a caller tag. When notifyTokenValid runs,
 * it passes those three values and the customer id to the application's polling manager so that
 * security polling begins. The response body itself is not read.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class SendArmingCommandForPartitionsRequestListener extends BaseModelRequestListener<SendArmingCommandForPartitionsResponse> {
    private ArrayList<Integer> mPartitions;
    private ArmingStateEnum mDesiredState;
    private String mComingFrom;

    public SendArmingCommandForPartitionsRequestListener(SendArmingCommandForPartitionsRequest modelRequest, AlarmApplication application, ArrayList<Integer> partitions, ArmingStateEnum desiredState, String comingFrom) {
        super(modelRequest, application);
        mPartitions = partitions;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    /**
     * Left empty on purpose, since all follow-up work happens in notifyTokenValid.
     */
    @Override
    protected void doRequestFinished() {

    }

    @Override
    protected void notifyTokenValid(SendArmingCommandForPartitionsResponse response) {
        // The partitions list is passed on as the same reference the caller supplied, so later
        // changes to it by the caller are visible here.
        mApplication.getUberPollingManager().startPollingSecurity(mPartitions, mDesiredState, getCustomerId(), mComingFrom);
    }
}
