/*
 * Sends a single-light on/off or dimming command through the request queue inherited from
 * AlarmClientImpl. turnLightOnOffWithDimming reads the selected light's dimming level and builds
 * one command from it. It wraps that command, with an empty group-command list, in a
 * TurnLightsOnOffWithDimmingRequest and queues it with a BaseModelRequestListener.
 * isUpdateRelevant picks which finished requests concern lights.
 */
package com.lorvirio.alarmmobile.android.feature.lights.client;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

import java.util.ArrayList;

public class LightClientImpl extends AlarmClientImpl implements LightClient {

    public LightClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Matches on exact canonical class names, so only these two request classes count; any
        // other name returns false.
        return className.equals(LightsListRequest.class.getCanonicalName())
                || className.equals(TurnLightsOnOffWithDimmingRequest.class.getCanonicalName());
    }

    @Override
    public void turnLightOnOffWithDimming(int customerId, LightItem selectedLight) {

       ArrayList<SingleLightCommandWithDimming> singleLightCommandWithDimmingList = new ArrayList<>();
       // The group list stays empty, because this method only ever sends the one single-light
       // command built below.
       ArrayList<LightGroupCommand> lightGroupCommandList = new ArrayList<>();


        // The level is taken from the selected light itself, so the command carries the level the
        // item already holds.
        int dimmingLevel = LightsUtils.getDimmingValueFromLightItem(selectedLight);
        SingleLightCommandWithDimming selectedLightCommand = LightsUtils.buildLightCommand(selectedLight, dimmingLevel, false);
        singleLightCommandWithDimmingList.add(selectedLightCommand);

        TurnLightsOnOffWithDimmingRequest request = new TurnLightsOnOffWithDimmingRequest(customerId, singleLightCommandWithDimmingList, lightGroupCommandList);
        // The listener is built from the same request object that is queued next, which pairs them
        // one to one.
        BaseModelRequestListener requestListener = new BaseModelRequestListener(request, mAlarmApplication);

        // Queueing is all this method does, and any result comes later through the listener rather
        // than as a return value.
        queueBaseModelRequest(request, requestListener);
    }
}
