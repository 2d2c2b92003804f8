package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/**
 * Response containing list of image sensor cameras from panel and remaining upload count
 */
public class GetImageSensorCameraListResponse extends BaseResponse
{
    /**
     * Stays null when the empty constructor is used and no setter has run, so callers must allow
     * for a null list.
     */
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;
    private int mRemainingImageUploads;

    /**
     * Empty Constructor
     */
    public GetImageSensorCameraListResponse()
    {

    }

    /**
     * Constructor
     *
     * @param dashboardResponse Dashboard response from which all but remaining upload count will be parsed
     */
    public GetImageSensorCameraListResponse(GetDashboardResponse dashboardResponse)
    {
        // Copies the token status so that token checks on this response give the same result as on
        // the dashboard response.
        setTokenStatus(dashboardResponse.getTokenStatus());
        setImageSensorCameraItems(dashboardResponse.getImageSensorCameraItems());
        // The dashboard response carries no upload count, so this path always reports zero
        // remaining uploads.
        setRemainingImageUploads(0);
    }

    /**
     * Gets the list of available cameras
     * @return the list of image sensor cameras
     */
    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems()
    {
        return mImageSensorCameraItems;
    }

    /**
     * Getter for the number of remaining image uploads available for this session
     *
     * @return the number of remaining image uploads
     */
    public int getRemainingImageUploads()
    {
        return mRemainingImageUploads;
    }

    /**
     * Sets the list of image sensor cameras
     * @param imageSensorCameraItems the list of sensors
     */
    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems)
    {
        // The list is stored as given, without a copy.
        this.mImageSensorCameraItems = imageSensorCameraItems;
    }

    /**
     * Setter for the number of remaining image uploads
     *
     * @param remainingImageUploads the number of remaining image uploads available
     */
    public void setRemainingImageUploads(int remainingImageUploads)
    {
        mRemainingImageUploads = remainingImageUploads;
    }
}
