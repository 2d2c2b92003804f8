/*
 * Sends arming commands by building a SendArmingCommandForPartitionsRequest and queuing it, with a
 * listener, through the AlarmClientImpl base. As a client it only counts updates coming from
 * SecuritySystemListRequest as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.security.client;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.Set;

public class ArmingClientImpl
        extends AlarmClientImpl
        implements ArmingClient
{

    public ArmingClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String className)
    {
        // Matches on the canonical class name, so updates from any other request class are not
        // relevant to this client.
        return className.equals(SecuritySystemListRequest.class.getCanonicalName());
    }

    @Override
    public void sendArmingCommand(final int customerId, final ArmingStateEnum armingState,
                            final Set<ArmingOptionEnum> selectedArmingOptions,
                            final ArrayList<Integer> partitionIds)
    {
        SendArmingCommandForPartitionsRequest request = new SendArmingCommandForPartitionsRequest(customerId, partitionIds,
                armingState, selectedArmingOptions, true);

        // ArmingUtils derives this state from the requested state and options, and it can differ
        // from armingState. The same derived value goes to both the listener and the ArmingUtils
        // call below, so the two agree.
        ArmingStateEnum desiredArmingState = ArmingUtils.getDesiredStateForStateAndOptions(armingState, selectedArmingOptions);
        // The listener is given the request, the application instance, the partition ids, the
        // derived state and the "Home View" label.
        queueBaseModelRequest(request,
                new SendArmingCommandForPartitionsRequestListener(request, AlarmMobile.getApplicationInstance(), partitionIds, desiredArmingState,
                        "Home View"));
        // Runs right after the request is queued, without waiting for its response.
        ArmingUtils.flurrySendArmingCommand(desiredArmingState, selectedArmingOptions, "Home View");
    }
}
