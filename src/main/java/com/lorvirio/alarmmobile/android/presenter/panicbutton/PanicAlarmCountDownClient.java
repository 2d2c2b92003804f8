/*
 * Declares the two requests the panic countdown screen sends: starting a panic alarm for a device
 * and partition, and sending an arming command to a list of partitions.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface PanicAlarmCountDownClient extends AlarmClient {

    public void doStartPanicRequest(int customerId, String deviceUid, int partitionId, int panicClassId, int panicTypeId);

    public void doSendArmingCommandForPartitionsRequest(int customerId, ArrayList<Integer> partitionList, ArmingStateEnum armingState);
    
}
