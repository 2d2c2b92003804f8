/*
 * Builds a MigrateAppSettingsRequest from the user's migration choices, queues it through the base
 * client, and logs an analytics event naming the chosen migration type. isUpdateRelevant marks
 * only updates from that request class as relevant to this client.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;

import java.util.HashMap;

/**
 * Implementation of AppSettingMigrationClient.
 *
 */
public class AppSettingMigrationClientImpl extends AlarmClientImpl implements AppSettingMigrationClient
{

	/**
	 * Only logs success or failure, and it is attached to the request only when the user opts out.
	 */
	private class DummyMigrateAppSettingsRequestListener implements RequestListener<MigrateAppSettingsResponse>
	{
		@Override
		public void notifyHttpRequestComplete(MigrateAppSettingsResponse response)
		{
			AlarmLogger.v("MigrateAppSettingsRequest complete.");
		}

		@Override
		public void notifyHttpRequestFailed()
		{
			AlarmLogger.w("MigrateAppSettingsRequest failed.");
		}
	}

	public AppSettingMigrationClientImpl(AlarmApplication applicationContext, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
	{
		super(applicationContext, requestProcessor, listener);
	}

	@Override
    public void sendMigrationSettingsRequest(final int customerId, final boolean selectedPushDevice, final boolean selectedGeoDevice, final String deviceName,
	                                         final String oldDeviceId, final boolean isReplaceSettings, final boolean optOut, String deviceToken)
    {
	    // With optOut the request carries its own logging listener; otherwise the overload without
	    // a listener is used.
	    if(optOut)
	    {
		    queueBaseModelRequest(new MigrateAppSettingsRequest(customerId, selectedPushDevice, selectedGeoDevice, deviceName, oldDeviceId, isReplaceSettings, optOut, deviceToken), new DummyMigrateAppSettingsRequestListener());
	    }
	    else
	    {
		    queueBaseModelRequest(new MigrateAppSettingsRequest(customerId, selectedPushDevice, selectedGeoDevice, deviceName, oldDeviceId, isReplaceSettings, optOut, deviceToken));
	    }

	    // The event is recorded right after queuing, before the request completes or fails, so it
	    // is sent even if the request later fails.
	    HashMap<String, String> map = new HashMap<String, String>();
	    // optOut takes precedence over isReplaceSettings: opting out gives Set Up as New whatever
	    // isReplaceSettings is. Otherwise true gives Replace and false gives Copy.
	    map.put("Type", optOut ? "Set Up as New" : (isReplaceSettings ? "Replace" : "Copy"));
	    ADCAnalyticsUtilsActions.feature("App Setting Migration", "App Setting Migration Wizard", "Migration Completed", map);
    }

	@Override
	public boolean isUpdateRelevant(String requestClass)
	{
		// Compares against the canonical class name, so only this request type counts.
		return requestClass.equals(MigrateAppSettingsRequest.class.getCanonicalName());
	}
}
