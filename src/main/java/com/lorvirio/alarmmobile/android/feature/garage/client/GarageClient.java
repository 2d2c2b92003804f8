/*
 * The client operation for sending an open or close command to a single garage door.
 */
package com.lorvirio.alarmmobile.android.feature.garage.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface GarageClient extends AlarmClient
{
    void openCloseSingleGarageDoor(int desiredState, int customerId, int garageDoorId, boolean addToPendingCommands);
}
