/*
 * Turns each settings client call into a request object and queues it through
 * queueBaseModelRequest on the request processor given at construction. isUpdateRelevant accepts
 * the get-settings and recording-schedule request classes, matched by canonical name, and no
 * others, so the save request is not among them.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCurrentDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetRecordingSchedulesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SaveDoorbellSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

public class DoorbellSettingsClientImpl extends AlarmClientImpl implements DoorbellSettingsClient {

    public DoorbellSettingsClientImpl(AlarmApplication application, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Matching is by canonical class name, so the argument must be the full package-qualified
        // name of the request class.
        return className.equals(GetCurrentDoorbellSettingsRequest.class.getCanonicalName()) || className.equals(GetRecordingSchedulesRequest.class.getCanonicalName());
    }

    @Override
    public void getDoorbellSettings(int customerId, int doorbellDeviceId) {
        queueBaseModelRequest(new GetCurrentDoorbellSettingsRequest(customerId, doorbellDeviceId));
    }

    @Override
    public void getRecordingSchedules(int customerId, String doorbellId, boolean hasEtrRecordingPermission) {
        // The permission flag is passed into the request unchanged; the doorbell id here is a
        // String, unlike the int used by the other two calls.
        queueBaseModelRequest(new GetRecordingSchedulesRequest(customerId, doorbellId, hasEtrRecordingPermission));
    }

    @Override
    public void saveDoorbellSettings(int customerId, int doorbellId, GetCurrentDoorbellSettingsResponse latestResponse) {
        // The save sends the settings as they are held in the given response object.
        queueBaseModelRequest(new SaveDoorbellSettingsRequest(customerId, doorbellId, latestResponse));
    }
}
