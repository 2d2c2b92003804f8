/*
 * Declares the client call that queues a fetch of a customer's digital locker items.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface DigitalLockerClient extends AlarmClient
{
    void requestItems(int customerId);
}
