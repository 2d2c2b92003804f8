/*
 * One row of the continuous-recording device list, joining a camera entry with its cloud-recording
 * and SVR properties. Each part is filled in by its own setter, so any part that is never set
 * stays null.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

/**
 * A device entry of the continuous recording device list.
 */
public class ContinuousRecordingDevice {
    /**
     * The camera this row describes; it is null until setAssociatedCamera is called.
     */
    private CameraListItem mAssociatedCamera;
    private CloudRecordingProperties mCloudRecordingProperties;
    private SVRProperties mSVRProperties;

    public CameraListItem getAssociatedCamera() {
        return mAssociatedCamera;
    }

    public void setAssociatedCamera(final CameraListItem associatedCamera) {
        mAssociatedCamera = associatedCamera;
    }

    public void setSVRProperties(SVRProperties SVRProperties) {
        this.mSVRProperties = SVRProperties;
    }

    public CloudRecordingProperties getCloudRecordingProperties() {
        return mCloudRecordingProperties;
    }

    public void setCloudRecordingProperties(final CloudRecordingProperties cloudRecordingProperties) {
        mCloudRecordingProperties = cloudRecordingProperties;
    }
}
