/*
 * Presents one thermostat, identified by the inherited mDeviceId, by finding it in the cached
 * thermostat list and pushing it to the view with any desired state the polling manager holds for
 * it. Temperature commands go through a ThermostatClientImpl that also accepts dashboard updates,
 * and each command carries the origin string given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClientImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatView;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.AdcTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

/**
 * Implementation for presenter for thermostats.
 */
public class ThermostatPresenterImpl extends BaseDevicePresenterImpl<ThermostatView, ThermostatClient, ThermostatItem> implements
        ThermostatPresenter
{
    /**
     * Origin string passed unchanged into each mode request's listener.
     */
    private String mComingFrom;

    public ThermostatPresenterImpl(AlarmApplication alarmApplication, String comingFrom)
    {
        super(alarmApplication);
        mComingFrom = comingFrom;
    }

    @Override
    protected ThermostatClientImpl createClient()
    {
        // The final true makes dashboard results relevant to this client as well as
        // thermostat-list results.
        return new ThermostatClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this, true);
    }

    private boolean isPollingForId()
    {
        // True when the polling manager lists this thermostat's id among the ids it polls.
        return mAlarmApplication.getUberPollingManager().getPollingThermostatIds().contains(mDeviceId);
    }

    @Override
    protected void updateUI()
    {
        if (getView() != null)
        {
            ThermostatItem thermostat = getDialogItem();

            if (thermostat != null)
            {
                // Passes the desired state only while this id is being polled, otherwise null, so
                // the view shows no in-progress state for an unpolled thermostat.
                getView().updateThermostatView(thermostat, isPollingForId() ? mAlarmApplication.getUberPollingManager().getDesiredThermostatState(mDeviceId)
                                                                            : null);
            }
        }
    }

    @Override
    protected ThermostatItem getDialogItem()
    {
        // Linear search of the cached list by id; returns null when there is no cached response,
        // no list, or no matching id.
        GetThermostatsListResponse response = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);

        if (response != null && response.getThermostatsList() != null)
        {
            for (ThermostatItem thermostat : response.getThermostatsList())
            {
                if (thermostat.getId() == mDeviceId)
                {
                    return thermostat;
                }
            }
        }

        return null;
    }

    @Override
    public void onTempCommandFired(AdcTuple<SetThermostatModeRequest, ThermostatStateItem> adcTuple)
    {
        // Incomplete tuples are dropped silently, so the client never receives a null request or a
        // null state.
        if (adcTuple != null && adcTuple.x != null && adcTuple.y != null)
        {
            getClient().setThermostatModeRequest(adcTuple.x, adcTuple.y, mDeviceId, mComingFrom);
        }
    }
}
