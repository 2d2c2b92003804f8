/*
 * Holds one customer's camera settings keyed by MAC address, plus the MACs last picked in the live
 * and cloud views. Lookups create missing entries on the spot and keep them in the map, so a
 * returned CameraItem can be changed in place. The selection getters fall back to a MAC the caller
 * gives while nothing was picked.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera settings of one customer kept on the phone: each camera's settings by MAC address,
 * and the cameras last chosen in the live and the cloud recording views.
 */
public class CustomerCameraSettings
{
    /**
     * Reached only through getCameraForMac, which recreates the map when it is null before any
     * lookup.
     */
    private Map<String, CameraItem> mCameras;
    /**
     * Both stay null until a setter is called. Setting null again makes the matching getter fall
     * back to the caller's MAC.
     */
    private String mLastLiveCameraSelectedMac;
    private String mLastCloudCameraSelectedMac;

    public CustomerCameraSettings()
    {
        mCameras = new HashMap<>();
    }

    /**
     * A camera not seen before gets an entry with default settings.
     */
    public CameraItem getCameraForMac(String macAddress)
    {
        if (mCameras == null)
        {
            mCameras = new HashMap<>();
        }
        CameraItem camera = mCameras.get(macAddress);
        // A miss creates and stores default settings. Two calls with the same MAC therefore return
        // the same object, and a setting made on it stays in this map.
        if (camera == null)
        {
            camera = new CameraItem();
            mCameras.put(macAddress, camera);
        }
        return camera;
    }

    /**
     * @param firstCameraMac the camera to use while none was chosen
     */
    public String getLastLiveCameraSelectedMac(String firstCameraMac)
    {
        return mLastLiveCameraSelectedMac != null ? mLastLiveCameraSelectedMac : firstCameraMac;
    }

    public void setLastLiveCameraSelectedMac(String macAddress)
    {
        mLastLiveCameraSelectedMac = macAddress;
    }

    /**
     * @param firstCameraMac the camera to use while none was chosen
     */
    public String getLastCloudCameraSelectedMac(String firstCameraMac)
    {
        return mLastCloudCameraSelectedMac != null ? mLastCloudCameraSelectedMac : firstCameraMac;
    }

    public void setLastCloudCameraSelectedMac(String macAddress)
    {
        mLastCloudCameraSelectedMac = macAddress;
    }

    /**
     * One camera of the customer.
     */
    public static class CameraItem
    {
        private CameraSettings mCameraSettings;

        public CameraItem()
        {
            mCameraSettings = new CameraSettings();
        }

        public CameraSettings getCameraSettings()
        {
            // Recreated on read when null, so this getter never returns null.
            if (mCameraSettings == null)
            {
                mCameraSettings = new CameraSettings();
            }
            return mCameraSettings;
        }
    }
}
