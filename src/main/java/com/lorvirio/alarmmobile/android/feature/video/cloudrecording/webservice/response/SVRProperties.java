/*
 * Holds properties of a recorder linked to a camera: the recorder entry, connection type, whether
 * it is responding, its camera channel and its install date. Only setters are present, and until
 * they run the fields keep the Java defaults of null, false and 0.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

public class SVRProperties {

    private CameraListItem mSVR;
    private StreamConnectionType mStreamConnectionType;
    private boolean mIsResponding;
    private int mCameraChannel;
    /**
     * Stored as raw text only. Unlike the cloud-recording dates, it is not parsed into a Date.
     */
    private String mInstallDateUtc;

    public void setIsResponding(final boolean isResponding) {
        this.mIsResponding = isResponding;
    }

    public void setCameraChannel(final int cameraChannel) {
        this.mCameraChannel = cameraChannel;
    }

    public void setInstallDateUtc(final String installDateUtc) {
        this.mInstallDateUtc = installDateUtc;
    }

    public void setStreamConnectionType(final StreamConnectionType streamConnectionType) {
        mStreamConnectionType = streamConnectionType;
    }

    /**
     * The recorder itself is stored as a camera list item.
     */
    public void setSVR(final CameraListItem cameraListItem) {
        mSVR = cameraListItem;
    }
}
