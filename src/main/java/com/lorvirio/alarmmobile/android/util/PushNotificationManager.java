/*
 * Keeps the app's record of the selected customer's push-notification subscription and queues
 * server requests that read or change it. sendGetPushNotificationsSettingsRequest queues a
 * settings request, and the response is passed to handleGetPushSettingsResponse. That method
 * caches it in mLatestResponse and, when the pause reason is the feedback service, sends the
 * current FCM token again. togglePushNotifications queues subscribe, pause or token-update
 * requests and edits the cached response itself, so getPushNotificationSettingsResponse shows the
 * new state before any new response arrives. Each request is built for the selected customer id
 * and queued on the app's request processor with a BaseModelRequestListener.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushNotificationManager {

    private AlarmMobile mAlarmMobile;

    /**
     * Last known settings, null until a response is handled or a toggle runs. onTokenUpdate and
     * togglePushNotifications treat null the same as not subscribed.
     */
    private GetPushNotificationSettingsResponse mLatestResponse;

    public PushNotificationManager(AlarmMobile alarmMobile) {
        mAlarmMobile = alarmMobile;
    }

    public void handleGetPushSettingsResponse(GetPushNotificationSettingsResponse response) {
        mLatestResponse = response;

        // bits refer to the values of reasons
        // 0 = none; 1 = paused by the user; 2 = feedback service
        if (response.getSubscribedToPushNotifications()) {
            // The pause bits are compared for exact equality. A value with both reasons set (3)
            // matches no branch, so nothing is logged or sent.
            if (mLatestResponse.getNotificationsPausedBits() == 0) {
                AlarmLogger.i("device subscribed to notifications, notifications are not paused.");
            } else if (mLatestResponse.getNotificationsPausedBits() == 1) {
                AlarmLogger.i("device subscribed to notifications but they are paused by the user.");
            } else if (mLatestResponse.getNotificationsPausedBits() == 2) {
                // For a feedback-service pause (2), the current FCM token is sent again through
                // updateDeviceToken, but only if Firebase already has one.
                String fcmToken = FirebaseInstanceId.getInstance().getToken();

                if (fcmToken != null) {
                    updateDeviceToken(fcmToken);
                } else {
                    AlarmLogger.e("device subscribed to push but notifications paused by feedback service. Attempted to update token but the FCM token is null!");
                }
            }
        } else {
            AlarmLogger.i("device is not subscribed to notifications.");
        }
    }

    /**
     * A refreshed token is forwarded only while the cached settings say subscribed. Before the
     * first settings response arrives, nothing is sent.
     */
    public void onTokenUpdate(String token) {
        if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications()) {
            updateDeviceToken(token);
        }
    }

    public void sendGetPushNotificationsSettingsRequest() {
        GetPushNotificationSettingsRequest getPushNotificationSettingsRequest = new GetPushNotificationSettingsRequest(mAlarmMobile.getSelectedCustomerId());
        getPushNotificationSettingsRequest.setListener(new BaseModelRequestListener<>(getPushNotificationSettingsRequest, mAlarmMobile));
        mAlarmMobile.getRequestProcessor().queueRequest(getPushNotificationSettingsRequest);
    }

    private void updateDeviceToken(String token) {

        AlarmLogger.i("updating FCM token.");

        final UberUpdatePushDeviceTokenRequest updatePushDeviceTokenRequest =
                new UberUpdatePushDeviceTokenRequest(mAlarmMobile.getSelectedCustomerId(),
                        token);
        updatePushDeviceTokenRequest.setListener(new BaseModelRequestListener<>(updatePushDeviceTokenRequest, mAlarmMobile));
        mAlarmMobile.getRequestProcessor().queueRequest(updatePushDeviceTokenRequest);
    }

    /**
     * Returns false without queuing anything when FCM has no token yet. True only means the
     * request was queued, not that the server accepted it.
     */
    private boolean subscribeToPushNotifications() {

        boolean success = true;

        String registrationId = FirebaseInstanceId.getInstance().getToken();

        AlarmLogger.i("Subscribing to push notifications.");

        if (registrationId != null) {

            final UberSubscribeToPushNotificationsRequest subscribeToPushNotificationsRequest = new UberSubscribeToPushNotificationsRequest(mAlarmMobile.getSelectedCustomerId(),
                    true,
                    registrationId,
                    VersionUtils.getPhoneDescription());

            subscribeToPushNotificationsRequest.setListener(new BaseModelRequestListener<>(subscribeToPushNotificationsRequest, mAlarmMobile));
            mAlarmMobile.getRequestProcessor().queueRequest(subscribeToPushNotificationsRequest);
        } else {
            AlarmLogger.e("Attempted to subscribe to push but the FCM token was null.");
            success = false;
        }
        return success;
    }

    private void pausePushNotifications(boolean pauseOn) {
        AlarmLogger.i("Updating push pause state. pauseOn=" + pauseOn);

        final UberPausePushNotificationsRequest pausePushNotificationsRequest = new UberPausePushNotificationsRequest(mAlarmMobile.getSelectedCustomerId(),
                pauseOn);
        pausePushNotificationsRequest.setListener(new BaseModelRequestListener<>(pausePushNotificationsRequest, mAlarmMobile));
        mAlarmMobile.getRequestProcessor().queueRequest(pausePushNotificationsRequest);
    }

    /**
     * Enabling needs canChangeDeviceNotificationSettings, but disabling does not check it.
     * Enabling an existing subscription unpauses it and re-sends the token; otherwise it starts a
     * new subscription. Disabling an existing subscription pauses it as a user pause; otherwise
     * the cache is replaced with an unsubscribed response.
     */
    public void togglePushNotifications(boolean enable) {

        if (enable) {
            if (canChangeDeviceNotificationSettings()) {
                if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications()) {
                    // There is a valid subscription to push, so unpause.
                    pausePushNotifications(false);

                    // Update push device token.
                    updateDeviceToken(FirebaseInstanceId.getInstance().getToken());

                    // The cache is edited locally so readers see subscribed, unpaused and no pause
                    // reason without waiting for a new settings request.
                    mLatestResponse.setSubscribedToPushNotifications(true);
                    mLatestResponse.setPushNotificationsPaused(false);
                    mLatestResponse.setNotificationsPausedBits(0);
                } else {
                    // A new response replaces any cached one. Its subscribed flag then follows
                    // whether subscribeToPushNotifications managed to queue a request.
                    mLatestResponse = new GetPushNotificationSettingsResponse();

                    if (subscribeToPushNotifications()) {
                        mLatestResponse.setSubscribedToPushNotifications(true);
                    } else {
                        mLatestResponse.setSubscribedToPushNotifications(false);
                    }
                }

                ADCAnalyticsUtilsActions.toggle(true, "Push Notifications", "Notification Settings");
            } else {
                AlarmLogger.e("Attempted to enable push but selected customer doesn't have permission to!");
            }
        } else {
            if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications()) {
                // There is a valid subscription to push, so pause them.
                pausePushNotifications(true);

                mLatestResponse.setPushNotificationsPaused(true);
                // 0x01 is the same "paused by the user" value that handleGetPushSettingsResponse
                // checks for.
                mLatestResponse.setNotificationsPausedBits(0x01);
            } else {
                // There isn't a valid subscription, so mark it as not subscribed.
                mLatestResponse = new GetPushNotificationSettingsResponse();

                mLatestResponse.setSubscribedToPushNotifications(false);
            }

            ADCAnalyticsUtilsActions.toggle(false, "Push Notifications", "Notification Settings");
        }
    }

    public GetPushNotificationSettingsResponse getPushNotificationSettingsResponse() {
        return mLatestResponse;
    }

    /**
     * This call just checks to make sure the user has permission.  It does not check if any specific setting is enabled. If this returns false
     * all push notification settings should be disabled.
     */
    public boolean canChangeDeviceNotificationSettings() {
        // A new checker is built on each call and reads the selected customer's permissions
        // manager, so the answer follows whichever customer is selected when it is called.
        return new FCMPermissionsChecker().canEditDeviceNotificationSettings(
                mAlarmMobile.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    /**
     * This call just checks to make sure the user can view this page.  If this returns false the push notification setting page should not be
     * displayed.
     */
    public boolean canViewDeviceNotificationSettings() {
        return new FCMPermissionsChecker().canViewDeviceNotificationSettings(
                mAlarmMobile.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }
}
