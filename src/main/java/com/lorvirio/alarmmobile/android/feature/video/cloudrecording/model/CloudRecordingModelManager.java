package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder class for cloudRecording device model
 */
public class CloudRecordingModelManager
{
    private ArrayList<CloudRecordingDeviceModel> mCloudRecordingDeviceList;
    private boolean mDeviceListUpdated;

    public CloudRecordingModelManager()
    {
        mCloudRecordingDeviceList = new ArrayList<CloudRecordingDeviceModel>();
    }

    /**
     * Refresh cloudRecording device list with given data.
     *
     * @param continuousRecordingDeviceList fresh device list
     */
    public void updateCloudRecordingDevices(ArrayList<ContinuousRecordingDevice> continuousRecordingDeviceList)
    {
        // The flag is set even when a null list is passed, and nothing here ever clears it.
        mDeviceListUpdated = true;
        ArrayList<CloudRecordingDeviceModel> cloudRecordingDeviceModelList = new ArrayList<CloudRecordingDeviceModel>();

        // A null input leaves the manager with an empty device list.
        if (continuousRecordingDeviceList != null)
        {
            for (ContinuousRecordingDevice device : continuousRecordingDeviceList)
            {
                // Devices without cloud recording properties are dropped, so positions in this
                // list may differ from positions in the input.
                if (isAssociatedWithCloudRecording(device))
                {
                    // Each model starts with an empty, unsorted events list until
                    // updateCloudRecordingEvents is called for it.
                    cloudRecordingDeviceModelList.add(new CloudRecordingDeviceModel(device, new ArrayList<ContinuousRecordingEvent>()));
                }
            }
        }

        this.mCloudRecordingDeviceList = cloudRecordingDeviceModelList;
    }

    public boolean isCloudRecordingDeviceListUpdated()
    {
        return mDeviceListUpdated;
    }

    /**
     * Checks if device is associated with cloud recording
     *
     * @param device continuous recording device to be checked
     * @return true if device has cloud recording properties
     */
    private boolean isAssociatedWithCloudRecording(ContinuousRecordingDevice device)
    {
        return device.getCloudRecordingProperties() != null;
    }

    /**
     * Returns true if there are any cloudRecording devices.
     *
     * @return true if there are any cloudRecording devices
     */
    public boolean hasDevices()
    {
        return mCloudRecordingDeviceList != null && !mCloudRecordingDeviceList.isEmpty();
    }

    /**
     * Retrieve a list of the camera names associated with the active devices
     *
     * @return a list of the camera names associated with the active devices.
     */
    public List<String> getCameraDescriptionList()
    {
        List<String> cameraNames = new ArrayList<String>();
        if (hasDevices())
        {
            for (CloudRecordingDeviceModel deviceModel : mCloudRecordingDeviceList)
            {
                CameraListItem associatedCamera = deviceModel.getAssociatedCamera();
                if (associatedCamera != null)
                {
                    cameraNames.add(associatedCamera.getCameraDescription());
                }
            }
        }

        return cameraNames;
    }

    /**
     * Retrieve a list of the camera MAC addresses associated with the active devices
     *
     * @return a list of the camera MAC addresses associated with the active devices.
     */
    public List<String> getCameraMacList()
    {
        List<String> cameraNames = new ArrayList<String>();
        if (hasDevices())
        {
            for (CloudRecordingDeviceModel deviceModel : mCloudRecordingDeviceList)
            {
                // Unlike getCameraDescriptionList, this does not skip devices with no associated
                // camera.
                cameraNames.add(deviceModel.getAssociatedCameraMac());
            }
        }

        return cameraNames;
    }

    /**
     * Retrieve a CloudRecordingDeviceModel from the active devices.
     *
     * @param cameraPosition position of the device
     * @return the CloudRecordingDeviceModel at the provided position
     */
    public CloudRecordingDeviceModel getCloudRecordingDevice(int cameraPosition)
    {
        // Only the upper bound is checked; a negative position is passed straight to the list.
        return hasDevices() && cameraPosition < mCloudRecordingDeviceList.size() ? mCloudRecordingDeviceList.get(cameraPosition) : null;
    }

    /**
     * Returns true if there are more than one cloudRecording devices.
     *
     * @return true if there are more than one cloudRecording devices.
     */
    public boolean hasMoreThanOneDevice()
    {
        return hasDevices() && mCloudRecordingDeviceList.size() > 1;
    }

    /**
     * Replace the recording events of the given device.
     *
     * @param cloudRecordingDeviceId ID of a device.
     * @param continuousRecordingEvents new recording events of the device.
     */
    public void updateCloudRecordingEvents(int cloudRecordingDeviceId, ArrayList<ContinuousRecordingEvent> continuousRecordingEvents)
    {
        if (hasDevices())
        {
            for (CloudRecordingDeviceModel deviceModel : mCloudRecordingDeviceList)
            {
                if (deviceModel.getDeviceId() == cloudRecordingDeviceId)
                {
                    // Only the first model with a matching ID is updated. The passed list is
                    // changed in place by the model.
                    deviceModel.setContinuousRecordingEvents(continuousRecordingEvents);
                    break;
                }
            }

            // This logs the list after the edge zones were added if a match was found, and throws
            // if the list is null.
            AlarmLogger.d("CloudRecordingEvents updated " + continuousRecordingEvents.size() + ": \n"  + continuousRecordingEvents);
        }
    }
}
