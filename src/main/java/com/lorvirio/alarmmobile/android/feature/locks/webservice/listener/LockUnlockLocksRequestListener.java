/*
 * Starts lock polling once a lock or unlock command is accepted. The constructor keeps the
 * requested lock ids, the target state and the origin string, because polling needs them only
 * after the request returns. When the base listener reports a valid token, they go to the
 * application's polling manager together with the customer id.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class LockUnlockLocksRequestListener extends BaseModelRequestListener<LockUnlockLocksResponse>
{
    private ArrayList<Integer> mLockIds;
    private int mDesiredState;
    private String mComingFrom;

    public LockUnlockLocksRequestListener(LockUnlockLocksRequest request,
                                          AlarmApplication alarmApplication,
                                          ArrayList<Integer> locksRequested,
                                          int desiredState,
                                          String comingFrom)
    {
        super(request, alarmApplication);

        mLockIds = locksRequested;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(LockUnlockLocksResponse response)
    {
        // Polling starts only on the token-valid path; getCustomerId is inherited, not stored
        // here.
        mApplication.getUberPollingManager().startPollingLocks(mLockIds, mDesiredState, getCustomerId(), mComingFrom);
    }

    @Override
    protected void doRequestFinished()
    {
    }
}
