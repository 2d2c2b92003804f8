package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Response for request to start upload of images from an image sensor
 */
public class ImageSensorUploadResponse extends BaseCommandResponse
{

    /**
     * Raw status as parsed. It stays 0 until the setter runs, so 0 can also mean never set.
     */
    private int mImageSensorEventStatus;

    /**
     * Getter for the status of the image sensor event request
     * 
     * @return the status of the request
     */
    public int getImageSensorEventStatus()
    {
        return mImageSensorEventStatus;
    }

    /**
     * Setter for the status of the image sensor event request
     *
     * @param imageSensorEventStatus the status of the request
     */
    public void setImageSensorEventStatus(int imageSensorEventStatus)
    {
        mImageSensorEventStatus = imageSensorEventStatus;
    }
}
