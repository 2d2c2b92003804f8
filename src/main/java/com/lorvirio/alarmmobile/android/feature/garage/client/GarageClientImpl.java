/*
 * Sends garage door commands and decides which refreshes matter to it. A single-door command is
 * turned into a one-item id list and queued as an OpenCloseGarageDoorsRequest. Its listener gets
 * the same list, the desired state and the label "Home View".
 */
package com.lorvirio.alarmmobile.android.feature.garage.client;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class GarageClientImpl extends AlarmClientImpl implements GarageClient
{
    public GarageClientImpl(AlarmApplication appInstance, IRequestProcessor requestProcessor, AlarmClientListener listener)
    {
        super(appInstance, requestProcessor, listener);
    }

    public void openCloseSingleGarageDoor(int desiredState, int customerId, int garageDoorId, boolean addToPendingCommands)
    {
        // The request type takes a list of ids, so the single door id is wrapped in a one-element
        // list.
        ArrayList<Integer> garageDoorIdList = new ArrayList<>();
        garageDoorIdList.add(garageDoorId);

        OpenCloseGarageDoorsRequest request = new OpenCloseGarageDoorsRequest(customerId, garageDoorIdList, desiredState, addToPendingCommands);

        // The listener gets the same list instance as the request, so both refer to the same door
        // id.
        queueBaseModelRequest(request, new OpenCloseGarageDoorsRequestListener(request, mAlarmApplication, garageDoorIdList, desiredState, "Home View"));
    }

    @Override
    public boolean isUpdateRelevant(String responseClassName)
    {
        // Only responses from GarageDoorsListRequest, matched by canonical class name, count as
        // relevant.
        return responseClassName.equals(GarageDoorsListRequest.class.getCanonicalName());
    }
}
