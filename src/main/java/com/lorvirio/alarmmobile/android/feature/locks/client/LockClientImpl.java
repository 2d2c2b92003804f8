/*
 * Sends lock state commands through the request queue inherited from AlarmClientImpl, and tells
 * the base class which refreshed responses concern locks. updateLockUnlockState wraps the single
 * lock id in a list, builds a LockUnlockLocksRequest and queues it with a listener that receives
 * the same list and state.
 */
package com.lorvirio.alarmmobile.android.feature.locks.client;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class LockClientImpl extends AlarmClientImpl implements LockClient
{
    public LockClientImpl(AlarmApplication alarmApplication, IRequestProcessor requester, AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requester, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestCanonicalName)
    {
        // Only a refresh of the locks list counts as a relevant update for this client.
        return requestCanonicalName.equals(LocksListRequest.class.getCanonicalName());
    }

    @Override
    public void updateLockUnlockState(int lockState, int customerId, int lockId)
    {
        // The request and its listener both take a list of lock ids, so the one id is wrapped.
        ArrayList<Integer> locks = new ArrayList<>();
        locks.add(lockId);

        LockUnlockLocksRequest request = new LockUnlockLocksRequest(customerId, locks, lockState, true);
        queueBaseModelRequest(request, new LockUnlockLocksRequestListener(request, mAlarmApplication, locks, lockState, "Home View"));
    }
}
