package com.lorvirio.alarmmobile.android.feature.thermostat.view;

import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

/**
 * View for thermostats.
 */
public interface ThermostatView extends AlarmView<ThermostatPresenter>
{
    /**
     * Update the thermostat's view with the latest thermostat data.
     */
    void updateThermostatView(ThermostatItem Thermostat, ThermostatStateItem inProgressState);
}
