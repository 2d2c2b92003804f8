/*
 * Client contract for sending an arming command for a customer's partitions, adding that single
 * method to AlarmClient.
 */
package com.lorvirio.alarmmobile.android.feature.security.client;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;
import java.util.Set;

public interface ArmingClient extends AlarmClient
{

    /**
     * Takes the requested state, the chosen options and the target partition ids together, so one
     * call covers several partitions.
     */
    void sendArmingCommand(final int customerId, final ArmingStateEnum armingState,
                     final Set<ArmingOptionEnum> selectedArmingOptions,
                     final ArrayList<Integer> partitionIds);
}
