package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;

/**
 * Client for thermostats.
 */
public interface ThermostatClient extends AlarmClient
{
    /**
     * Queue a request that sets the given thermostat to the desired state.
     */
    void setThermostatModeRequest(SetThermostatModeRequest request, ThermostatStateItem desiredState, int thermostatId, String comingFromReport);
}
