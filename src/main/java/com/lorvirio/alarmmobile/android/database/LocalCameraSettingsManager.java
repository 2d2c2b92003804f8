package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.businessobject.video.CameraSettings;
import com.lorvirio.alarmmobile.android.businessobject.video.CustomerCameraSettings;
import com.lorvirio.alarmmobile.android.businessobject.video.MultiCustomerCameraSettings;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.google.gson.Gson;

/**
 * The Local camera settings manager.
 * To be used when you need to get or save settings to the local storage.
 *
 */
public class LocalCameraSettingsManager
{

    private Gson gson = new Gson();

    // this stores the individual persisted customer data
    private MultiCustomerCameraSettings mMultiCustomerCameraSettings;

    private CameraSettingsAdapter mCameraPreferencesAdapter;

    public LocalCameraSettingsManager(CameraSettingsAdapter cameraSettingsAdapter)
    {
        mCameraPreferencesAdapter = cameraSettingsAdapter;

        jsonToCustomerCameraSettings(mCameraPreferencesAdapter.getAllCustomersVideoCameraSettings());
    }

    private void jsonToCustomerCameraSettings(String json)
    {
        // Whatever the adapter returns is handed straight to Gson; any null checks for this field
        // are left to later calls.
        mMultiCustomerCameraSettings = gson.fromJson(json, MultiCustomerCameraSettings.class);
    }

    /**
     * Assumes both the customer entry and the camera with this MAC address exist; each lookup
     * result is dereferenced without a null check.
     */
    private CameraSettings getCameraSettingsForCamera(int customerId, String mac)
    {
        CustomerCameraSettings customerCameraSettings = mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId);

        return customerCameraSettings.getCameraForMac(mac).getCameraSettings();
    }

    /**
     * Gets upstream camera speaker volume.
     *
     * @param customerId the customer id
     * @param camera the camera
     * @return the upstream camera speaker volume
     */
    public float getUpstreamCameraSpeakerVolume(int customerId, CameraListItem camera)
    {
        // The camera's backend default volume is passed down as the value to use when no local
        // volume has been stored.
        float upstreamVolumeBackend = camera.getDefaultUpstreamAudioVolume().getDefaultValue();
        return getCameraSettingsForCamera(customerId, camera.getMacAddress())
                .getUpstreamCameraSpeakerVolume(upstreamVolumeBackend);
    }

    /**
     * Sets upstream camera speaker volume.
     *
     * @param customerId the customer id
     * @param camera            the camera
     * @param speakerVolume     the speaker volume
     */
    public void setUpstreamCameraSpeakerVolume(int customerId, CameraListItem camera, float speakerVolume)
    {
        // Only changes the in-memory settings; saveCameraSettings must be called to persist the
        // change.
        getCameraSettingsForCamera(customerId,camera.getMacAddress()).setUpstreamCameraSpeakerVolume(speakerVolume);
    }

    /**
     * Gets the last live camera selected Mac Address for a customer
     */
    public String getLastLiveCameraSelectedMac(int customerId, String firstCameraMac)
    {
        CustomerCameraSettings customerCameraSettings = mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId);
        return customerCameraSettings.getLastLiveCameraSelectedMac(firstCameraMac);
    }

    /**
     * Sets the last live camera selected Mac Address for a customer
     */
    public void setLastLiveCameraSelectedMac(int customerId, String cameraMac)
    {
        // Updates memory only; call saveCameraSettings to write it to storage.
        CustomerCameraSettings customerCameraSettings = mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId);
        customerCameraSettings.setLastLiveCameraSelectedMac(cameraMac);
    }

    /**
     * Gets the last cloud camera selected Mac Address for a customer
     */
    public String getLastCloudCameraSelectedMac(int customerId, String firstCameraMac)
    {
        CustomerCameraSettings customerCameraSettings = mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId);
        return customerCameraSettings.getLastCloudCameraSelectedMac(firstCameraMac);
    }

    /**
     * Sets the last cloud camera selected Mac Address for a customer
     */
    public void setLastCloudCameraSelectedMac(int customerId, String cameraMac)
    {
        // Updates memory only; call saveCameraSettings to write it to storage.
        CustomerCameraSettings customerCameraSettings = mMultiCustomerCameraSettings.getCameraSettingForCustomer(customerId);
        customerCameraSettings.setLastCloudCameraSelectedMac(cameraMac);
    }

    /**
     * Store the JSON string of the MultiCustomerCameraSettings object in the SharedPreferences
     */
    public void saveCameraSettings()
    {
        // Serializes all customers' settings as one JSON string, replacing the previously stored
        // value.
        mCameraPreferencesAdapter.saveAllCustomersVideoCameraSettings(gson.toJson(mMultiCustomerCameraSettings));
    }

    public boolean hasShownPantiltInstructionDialog()
    {
        return mCameraPreferencesAdapter.hasShownPantiltInstructionDialog();
    }

    public void showedPantiltInstructionDialog()
    {
        mCameraPreferencesAdapter.showedPantiltInstructionDialog();
    }
}
