/*
 * Declares the client call that queues a fetch of a customer's doorbell camera list.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface DoorbellClient extends AlarmClient {
    void getDoorbellCameraList(int customerId);
}
