/*
 * Turns each new user setup action into a web service request object and queues it with the
 * inherited queueBaseModelRequest. The exception is push enabling, which calls the application's
 * push manager directly. Only the migration request is queued with its own listener, and that
 * listener just logs completion or failure. isUpdateRelevant says which request classes this
 * client reacts to.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.SubscribeToNotificationsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;

import java.util.ArrayList;

public class NewUserSetupClientImpl extends AlarmClientImpl implements NewUserSetupClient
{
	public NewUserSetupClientImpl(AlarmApplication baseApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener clientListener)
    {
        super(baseApplication, requestProcessor, clientListener);
    }

	@Override
	public void sendMigrationSettingsRequest(int customerId, boolean doMigratePushNotifications, boolean doMigrateGeofences, String sourceDeviceName,
	                                         String sourceDeviceToken, boolean doRemoveOldSettings, String deviceToken)
	{
		// Besides the caller's flags, the request gets a fixed true in the argument slot after
		// doRemoveOldSettings, so callers cannot choose that value.
		MigrateAppSettingsRequest request =
				new MigrateAppSettingsRequest(customerId, doMigratePushNotifications, doMigrateGeofences, sourceDeviceName, sourceDeviceToken, doRemoveOldSettings, true, deviceToken);
		queueBaseModelRequest(request, new DummyMigrateAppSettingsRequestListener());
	}

	/**
	 * Both callbacks only log. The response data is ignored, so nothing in the setup flow changes
	 * when the migration finishes or fails.
	 */
	private class DummyMigrateAppSettingsRequestListener implements RequestListener<MigrateAppSettingsResponse>
	{

		@Override
		public void notifyHttpRequestComplete(MigrateAppSettingsResponse responseData)
		{
			AlarmLogger.v("MigrateAppSettingsRequest complete.");
		}

		@Override
		public void notifyHttpRequestFailed()
		{
			AlarmLogger.w("MigrateAppSettingsRequest failed.");
		}
	}

	/**
	 * Subscribes to push notifications.
	 */
	@Override
	public void doSubscribeToPushNotificationRequest()
	{
		// No request is queued here. The push manager is told to turn notifications on, and
		// because the value is fixed to true, this method can never disable them.
		final boolean enabled = true;

		AlarmMobile.getApplicationInstance().getPushManager().togglePushNotifications(enabled);
	}

	@Override
    public boolean isUpdateRelevant(String requestClass)
    {
		// Matches on canonical class names, so only the tracking and migration requests count. The
		// subscription and fence requests queued by this class return false here.
		return requestClass.equals(StartTrackingPhoneRequest.class.getCanonicalName())
				|| requestClass.equals(MigrateAppSettingsRequest.class.getCanonicalName());
    }

	@Override
	public void doStartTrackingPhoneRequest(int customerId, String phoneDescription){
		// Like the subscription and fence calls below, this request is queued without a listener
		// of its own.
		queueBaseModelRequest(new StartTrackingPhoneRequest(customerId, phoneDescription));
	}

	@Override
	public void doSubscribeToNotificationsRequest(int customerId, ArrayList<NotificationSubscription> notificationSubscriptions) {
		queueBaseModelRequest( new SubscribeToNotificationsRequest(customerId, notificationSubscriptions));
	}

	@Override
	public void doAddEditFenceRequest(int customerId, long sensorId, String fenceName, double latitude, double longitude, int size){
		queueBaseModelRequest(new AddEditFenceRequest(customerId, sensorId, fenceName, latitude, longitude, size));
	}
}
