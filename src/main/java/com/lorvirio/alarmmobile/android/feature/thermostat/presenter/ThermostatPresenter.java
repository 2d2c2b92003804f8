/*
 * Declares the thermostat presenter contract, adding a handler for temperature commands to the
 * base device presenter.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatView;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenter;
import com.lorvirio.alarmmobile.android.util.AdcTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;

/**
 * Presenter for thermostats.
 */
public interface ThermostatPresenter extends BaseDevicePresenter<ThermostatView, ThermostatClient>
{
    /**
     * Receives a request paired with its desired thermostat state; the implementation forwards
     * both to the client along with the device id.
     */
    void onTempCommandFired(AdcTuple<SetThermostatModeRequest, ThermostatStateItem> adcTuple);
}
