/*
 * Declares the single lock command: request a state for one lock of a customer.
 */
package com.lorvirio.alarmmobile.android.feature.locks.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface LockClient extends AlarmClient
{
    void updateLockUnlockState(int lockState, int customerId, int lockId);
}
