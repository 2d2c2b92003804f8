/*
 * Listener for a thermostat-list request that starts temperature-sensor polling once
 * notifyTokenValid is called. The sensor ids to poll are given at construction, and the customer
 * id comes from the base listener.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

import java.util.ArrayList;

public class TemperatureSensorsRequestListener extends BaseModelRequestListener<GetThermostatsListResponse>
{

    private ArrayList<Integer> mThermostatSensorsIds;

    public TemperatureSensorsRequestListener(final BaseTokenRequest<GetThermostatsListResponse> request, final AlarmApplication appInstance, final ArrayList<Integer> thermostatSensorIds)
    {
        super(request, appInstance);

        // Keeps the caller's list reference, so changes the caller makes before polling starts are
        // seen.
        mThermostatSensorsIds = thermostatSensorIds;
    }

    @Override
    protected void notifyTokenValid(final GetThermostatsListResponse response)
    {
        // The response itself is not read; only the stored ids and the customer id reach the
        // polling manager.
        mApplication.getUberPollingManager().startPollingTemperatureSensors(mThermostatSensorsIds, getCustomerId());
    }

}
