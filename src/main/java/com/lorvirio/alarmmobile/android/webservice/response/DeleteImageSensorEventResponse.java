/*
 * A holder on the command response base. The status can be set but has no getter, so callers see
 * only the inherited fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to deleting an image sensor event, with the status of the event.
 */
public class DeleteImageSensorEventResponse extends BaseCommandResponse
{
    /**
     * Set but never read in this class.
     */
    private int mImageSensorEventStatus;

    public void setImageSensorEventStatus(int imageSensorEventStatus)
    {
        mImageSensorEventStatus = imageSensorEventStatus;
    }
}
