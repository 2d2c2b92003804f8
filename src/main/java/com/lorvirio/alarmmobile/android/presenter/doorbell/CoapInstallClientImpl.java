/*
 * Builds the doorbell setup requests for installation, notifications and recording schedules. Each
 * one is queued through queueBaseModelRequest from AlarmClientImpl. isUpdateRelevant lists the
 * request classes whose responses should reach the listener given to the constructor.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.ConfirmSkybellInstallationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.CreateDefaultNotificationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartSkybellInstallationRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;

public class CoapInstallClientImpl extends AlarmClientImpl implements CoapInstallClient {
    //region Constructors
    public CoapInstallClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener responseListener) {
        super(alarmApplication, requestProcessor, responseListener);
    }
    //endregion

    //region AlarmClientImpl Methods
    @Override
    public void sendInstallationRequest(int customerId, String macAddress, boolean useStagingServer, boolean useStaticIp, Triplet<String, String, String> staticNetworkInfo) {
        // The MAC address, both flags and the static network triplet are forwarded to the request
        // unchanged.
        StartSkybellInstallationRequest request = new StartSkybellInstallationRequest(mAlarmApplication.getSelectedCustomerId(), macAddress,
                useStagingServer, useStaticIp, staticNetworkInfo);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendSubscribeToDoorbellNotificationsRequest(int customerId, int deviceId, int uberNotificationType) {
        // A response reaches the listener only because CreateDefaultNotificationRequest is listed
        // in isUpdateRelevant below.
        CreateDefaultNotificationRequest request = new CreateDefaultNotificationRequest(customerId, deviceId, 43);
        queueBaseModelRequest(request);
    }

    @Override
    public void sendRecordingSchedulesRequest(int customerId, String deviceId, boolean shouldUseCurrentDate) {
        // Here deviceId is a String, unlike the int device id of the notification call, and
        // shouldUseCurrentDate is forwarded as given.
        GetRecordingSchedulesRequest request = new GetRecordingSchedulesRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, shouldUseCurrentDate);
        queueBaseModelRequest(request);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Matches any of six request classes by exact canonical name. Because equals is called on
        // the argument, requestClassName must not be null. A class missing from this list would
        // have its responses treated as irrelevant.
        return (requestClassName.equals(StartSkybellInstallationRequest.class.getCanonicalName())
                || requestClassName.equals(ConfirmSkybellInstallationRequest.class.getCanonicalName())
                || requestClassName.equals(CreateDefaultNotificationRequest.class.getCanonicalName())
                || requestClassName.equals(UberSubscribeToPushNotificationsRequest.class.getCanonicalName())
                || requestClassName.equals(UberPausePushNotificationsRequest.class.getCanonicalName())
                || requestClassName.equals(GetRecordingSchedulesRequest.class.getCanonicalName())
        );
    }
    //endregion
}
