/*
 * Reply object for the device-list call, holding an error flag, error text and the list of device
 * rows. Each setter stores what it is given.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The response class for the GetContinuousRecordingDeviceList web service.
 */
public class GetContinuousRecordingDeviceListResponse extends BaseResponse {

    private boolean mHasError;
    private String mError;

    /**
     * The list is held by reference and is not copied. Changes a caller makes to the returned list
     * show up in this response, and the field stays null until the setter runs.
     */
    private ArrayList<ContinuousRecordingDevice> mContinuousRecordingDeviceList;

    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(boolean hasError) {
        this.mHasError = hasError;
    }

    public void setError(String error) {
        this.mError = error;
    }

    public ArrayList<ContinuousRecordingDevice> getContinuousRecordingDeviceList() {
        return mContinuousRecordingDeviceList;
    }

    public void setContinuousRecordingDeviceList(final ArrayList<ContinuousRecordingDevice> continuousRecordingDeviceList) {
        mContinuousRecordingDeviceList = continuousRecordingDeviceList;
    }
}
