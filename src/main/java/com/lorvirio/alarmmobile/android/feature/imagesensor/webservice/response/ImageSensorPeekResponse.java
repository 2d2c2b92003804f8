package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response for a request to peek an image from a sensor
 */
public class ImageSensorPeekResponse extends BaseCommandResponse
{

    /**
     * Raw status as parsed. It stays 0 until the setter runs.
     */
    private int mImageSensorPeekStatus;

    /**
     * Getter for the peek request status
     * 
     * @return the status of the peek request
     */
    public int getImageSensorPeekStatus()
    {
        return mImageSensorPeekStatus;
    }

    /**
     * Setter for the peek request status
     *
     * @param imageSensorPeekStatus the status of the peek request
     */
    public void setImageSensorPeekStatus(int imageSensorPeekStatus)
    {
        mImageSensorPeekStatus = imageSensorPeekStatus;
    }
}
