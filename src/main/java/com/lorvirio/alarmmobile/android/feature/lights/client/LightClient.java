/*
 * Client contract for sending a light on/off or dimming command for one customer's light.
 */
package com.lorvirio.alarmmobile.android.feature.lights.client;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface LightClient extends AlarmClient {

    void turnLightOnOffWithDimming(int customerId, LightItem selectedLight);
}
