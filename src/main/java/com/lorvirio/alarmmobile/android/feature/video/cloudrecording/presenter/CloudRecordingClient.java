/*
 * Declares the requests a cloud recording screen can send through its client: the list of devices
 * that record continuously, the recorded events of one device between two dates, starting a stream
 * for a time range with a given resolution and quality, and ending a stream session. It extends
 * AlarmClient, and CloudRecordingClientImpl in this document is its implementation.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface CloudRecordingClient extends AlarmClient {

    void doGetContinuousRecordingDeviceListRequest(boolean excludeSVRs, boolean excludeContinuousRecording);

    void doGetContinuousRecordingEventsRequest(int deviceId, String startDate, String endDate);

    /**
     * currentVideoClipSegment and timeRequestSent are not sent with the request; the
     * implementation stores them in the request's tag Bundle beside it.
     */
    void doGetContinuousRecordingStreamRequest(int deviceId,
                                               String startDate,
                                               String endDate,
                                               String resolution,
                                               CameraResolutionEnum quality,
                                               ContinuousVideoDeviceEnum forCloudStreamSwitch,
                                               long[] currentVideoClipSegment,
                                               long timeRequestSent);

    void doEndContinuousRecordingStreamRequest(int deviceId,
                                               ContinuousVideoDeviceEnum forCloudStreamSwitch,
                                               String sessionId,
                                               String applicationId);
}
