/*
 * Carries out panel-settings server calls by wrapping them in the V2 get-list and send request
 * types and handing them to the base class queue. The base class delivers finished requests, and
 * isUpdateRelevant narrows those down to the two request classes this client creates. Each method
 * call queues exactly one new request.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.GetPanelDeviceSettingsListRequestV2;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.SendPanelDeviceSettingRequestV2;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

public class PanelSettingsClientImpl extends AlarmClientImpl implements PanelSettingsClient
{
    public PanelSettingsClientImpl(AlarmApplication alarmApplication,
								   IRequestProcessor requestProcessor,
								   AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    // ================
    // Update handling
    // ================
    @Override
    public boolean isUpdateRelevant(String clientClassname)
    {
        // Compares against the canonical names of the two request classes queued below. Any other
        // name, including null, gives false, so this client ignores results from other requests.
        return GetPanelDeviceSettingsListRequestV2.class.getCanonicalName().equals(clientClassname)
				|| SendPanelDeviceSettingRequestV2.class.getCanonicalName().equals(clientClassname);
    }

    @Override
    public void doRequestFinished(Bundle extras)
    {
        // No extra handling is added here; finished requests are processed entirely by the base
        // class.
        super.doRequestFinished(extras);
    }

    // ================
    // Requests
    // ================

    @Override
    public void doGetPanelSettingsRequest(int customerId)
    {
        queueBaseModelRequest(new GetPanelDeviceSettingsListRequestV2(customerId));
    }

    @Override
    public void doSendPanelDeviceSettingsRequest(int customerId, ArrayList<SettingPresentable> updatedItems)
    {
        // The request is built from the customer id and the list of updated items the caller
        // passes in.
        SendPanelDeviceSettingRequestV2 panelSettingChangeRequest = new SendPanelDeviceSettingRequestV2(customerId, updatedItems);
        queueBaseModelRequest(panelSettingChangeRequest);
    }
}
