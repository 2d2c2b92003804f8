/*
 * Declares the server calls that the new user setup flow makes: migrating settings from another
 * device, enabling push notifications, starting phone tracking, subscribing to notifications, and
 * adding or editing a geofence. Every method returns void, so callers get no result back from the
 * call itself.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client;

import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface NewUserSetupClient extends AlarmClient
{
	void sendMigrationSettingsRequest(int customerId, boolean doMigratePushNotifications, boolean doMigrateGeofences, String sourceDeviceName,
	                                  String sourceDeviceToken, boolean doRemoveOldSettings, String deviceToken);

	void doSubscribeToPushNotificationRequest();

	void doStartTrackingPhoneRequest(int customerId, String phoneDescription);

	void doSubscribeToNotificationsRequest(int customerId, ArrayList<NotificationSubscription> notificationSubscriptions);

	void doAddEditFenceRequest(int customerID, long sensorId, String fenceName, double latitude, double longitude, int size);
}
