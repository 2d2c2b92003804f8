/*
 * Drives the lock command dialog on top of CommandDevicePresenterImpl. It creates a LockClientImpl
 * with itself as the listener and finds the current lock by mDeviceId in the cached locks list
 * response. It also chooses which state to show as the desired one. Button presses are turned into
 * state codes and passed to the client, which queues the web request.
 */
package com.lorvirio.alarmmobile.android.feature.locks.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClient;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClientImpl;
import com.lorvirio.alarmmobile.android.feature.locks.ui.view.CommandLockView;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

public class LockPresenterImpl extends CommandDevicePresenterImpl<CommandLockView, LockClient> implements LockPresenter
{

    public LockPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected LockClientImpl createClient()
    {
        return new LockClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    protected LockItem getDialogItem()
    {
        GetLocksListResponse locksListResponse = mAlarmApplication.getCachedResponse(GetLocksListResponse.class);
        // With no cached response, an empty list or no matching id, there is no item, and null is
        // returned.
        if (locksListResponse != null && locksListResponse.getLocksList().size() > 0)
        {
            for (LockItem item : locksListResponse.getLocksList())
            {
                if (mDeviceId == item.getId())
                {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    protected int getDesiredState()
    {
        int state;
        // While the polling manager lists this lock id, its stored desired state wins. Otherwise
        // the cached item's status is used, or 0 when no item matches mDeviceId.
        if (mAlarmApplication.getUberPollingManager().getPollingLockIds().contains(mDeviceId))
        {
            state = mAlarmApplication.getUberPollingManager().getDesiredLockState(mDeviceId);
        }
        else
        {
            LockItem lockItem = getDialogItem();
            state = lockItem != null ? lockItem.getLockStatus() : 0;
        }
        return state;
    }

    @Override
    protected PermissionEnum getRequiredPermission()
    {
        return PermissionEnum.ZWAVE_LOCKS;
    }

    @Override
    public void onCommandButtonPress(int buttonId)
    {
        // No request is sent without a client, and ids other than 0 and 1 fall through. Button 0
        // asks for state 3 and button 1 for state 2, both for the selected customer and this
        // device.
        if (getClient() != null)
        {
            // Button ids come from LockButtonsAdapter; each maps to a desired lock state
            switch (buttonId)
            {
                case 0:
                    getClient().updateLockUnlockState(3, mAlarmApplication.getSelectedCustomerId(), mDeviceId);
                    break;
                case 1:
                    getClient().updateLockUnlockState(2, mAlarmApplication.getSelectedCustomerId(), mDeviceId);
                    break;
            }
        }
    }
}
