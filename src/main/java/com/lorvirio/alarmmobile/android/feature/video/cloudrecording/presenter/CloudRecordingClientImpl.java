/*
 * Builds the four continuous-recording web requests and hands each to the inherited
 * queueBaseModelRequest together with a Bundle tag. Each request is scoped to the customer
 * selected in the application at the moment of the call. Every tag starts from getBundleTag, which
 * marks it as coming from cloud recording. The events and stream calls add their own extra values
 * to that tag. isUpdateRelevant answers true only for the canonical class names of these same four
 * request types.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request.EndContinuousRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request.GetContinuousRecordingDeviceListRequest;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request.GetContinuousRecordingEventsRequest;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request.GetContinuousRecordingStreamRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * This is a service class for web service calls related to Video Devices
 */
public class CloudRecordingClientImpl extends AlarmClientImpl implements CloudRecordingClient {

    /**
     * @param alarmApplication The main application class for Alarm Mobile
     * @param requestProcessor The request processor for communicating with comm layer
     * @param listener         parent controller should receive the callbacks
     */
    public CloudRecordingClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * The match is on the exact canonical name, so a simple class name or a null argument gives
     * false; equals on the non-null canonical name never throws.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        if (GetContinuousRecordingDeviceListRequest.class.getCanonicalName().equals(requestClassName)
                || GetContinuousRecordingStreamRequest.class.getCanonicalName().equals(requestClassName)
                || GetContinuousRecordingEventsRequest.class.getCanonicalName().equals(requestClassName)
                || EndContinuousRecordingStreamRequest.class.getCanonicalName().equals(requestClassName)) {
            return true;
        }
        return false;
    }

    @Override
    public void doGetContinuousRecordingDeviceListRequest(boolean excludeSVRs, boolean excludeContinuousRecording) {
        // The customer id is read on every call, so a request made after the selected customer
        // changes is built for the new customer.
        GetContinuousRecordingDeviceListRequest listRequest =
                new GetContinuousRecordingDeviceListRequest(mAlarmApplication.getSelectedCustomerId(), excludeSVRs, excludeContinuousRecording);
        queueBaseModelRequest(listRequest, getBundleTag());
    }

    @Override
    public void doGetContinuousRecordingEventsRequest(int deviceId, String startDate, String endDate) {
        GetContinuousRecordingEventsRequest eventsRequest =
                new GetContinuousRecordingEventsRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, startDate, endDate);

        // getBundleTag returns a new Bundle on each call, so the device id put here stays in this
        // request's tag only.
        Bundle events = getBundleTag();
        events.putInt("CLOUD_RECORDING_DEVICE_ID", deviceId);
        queueBaseModelRequest(eventsRequest, events);
    }

    @Override
    public void doGetContinuousRecordingStreamRequest(int deviceId, String startDate, String endDate, String resolution,
                                                      CameraResolutionEnum quality, ContinuousVideoDeviceEnum forCloudStreamSwitch,
                                                      long[] currentVideoClipSegment, long timeRequestSent) {
        GetContinuousRecordingStreamRequest streamRequest =
                new GetContinuousRecordingStreamRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, startDate, endDate, resolution, quality, forCloudStreamSwitch);

        // resolution, quality and the stream switch go into the request itself, while the current
        // clip segment and the send time are carried only in the tag, not in the request built
        // above.
        Bundle requestTag = getBundleTag();
        requestTag.putLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT", currentVideoClipSegment);
        requestTag.putLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT", timeRequestSent);

        queueBaseModelRequest(streamRequest, requestTag);
    }

    @Override
    public void doEndContinuousRecordingStreamRequest(int deviceId, ContinuousVideoDeviceEnum forCloudStreamSwitch,
                                                      String sessionId, String applicationId) {
        EndContinuousRecordingStreamRequest endStreamRequest =
                new EndContinuousRecordingStreamRequest(mAlarmApplication.getSelectedCustomerId(), deviceId, forCloudStreamSwitch, sessionId, applicationId);
        queueBaseModelRequest(endStreamRequest, getBundleTag());
    }

    /**
     * Each call builds a fresh Bundle with FROM_CLOUD_RECORDING set to true; callers may add
     * per-request keys because no instance is shared between requests.
     */
    private Bundle getBundleTag() {
        Bundle tag = new Bundle();
        tag.putBoolean("FROM_CLOUD_RECORDING", true);
        return tag;
    }
}
