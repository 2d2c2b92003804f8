/*
 * Client side of this screen. It sends the cancel or verify request for a customer, and the screen
 * kind decides which.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface CancelVerifyAlarmFeatureScreenClient extends AlarmClient {

    void doCancelVerifyRequest(int customerId, CancelVerifyFeatureScreenEnum screenType);
}
