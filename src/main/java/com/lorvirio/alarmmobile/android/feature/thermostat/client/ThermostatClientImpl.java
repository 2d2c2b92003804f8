/*
 * Sends thermostat mode changes to the request processor and tells the shared client base which
 * finished requests this client cares about. setThermostatModeRequest attaches a
 * SetThermostatModeRequestListener built from the application, thermostat id, desired state and
 * origin string, then queues the request. isUpdateRelevant accepts thermostat-list results always,
 * and dashboard results only when the constructor flag asked for them.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;

/**
 * Implementation of the client for thermostats.
 */
public class ThermostatClientImpl extends AlarmClientImpl implements ThermostatClient
{
    /**
     * Set once in the constructor; decides whether DashboardRequest results count as relevant
     * updates.
     */
    private boolean mShouldReceiveDashboardUpdates;

    public ThermostatClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener,
                                boolean shouldReceiveDashboardUpdates)
    {
        super(alarmApplication, requestProcessor, listener);
        mShouldReceiveDashboardUpdates = shouldReceiveDashboardUpdates;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Matches by canonical class name, so a DashboardRequest name passes only when
        // mShouldReceiveDashboardUpdates is true.
        return requestClass.equals(ThermostatsListRequest.class.getCanonicalName()) ||
                (mShouldReceiveDashboardUpdates && requestClass.equals(DashboardRequest.class.getCanonicalName()));
    }

    @Override
    public void setThermostatModeRequest(SetThermostatModeRequest request, ThermostatStateItem desiredState, int thermostatId, String comingFromReport)
    {
        // The listener is attached before queueing so it is already on the request when the
        // processor takes it.
        request.setListener(new SetThermostatModeRequestListener(request, mAlarmApplication, thermostatId, desiredState, comingFromReport));
        mRequestProcessor.queueRequest(request);
    }
}
