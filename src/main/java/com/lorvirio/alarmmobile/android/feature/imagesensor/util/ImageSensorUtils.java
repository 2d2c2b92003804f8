package com.lorvirio.alarmmobile.android.feature.imagesensor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;

/**
 * Static helpers that decide Peek In and upload visibility from permissions and the cached camera
 * list.
 */
public class ImageSensorUtils {

    /**
     * This function determines whether the Peek action may be viewed and has any available cameras capable of it.
     *
     * @param cameraList The current list of image sensor cameras.
     * @return True if the Peek In read permission is granted and there is at least one camera that supports Peek now or Peek on motion.
     */
    public static boolean showPeekInButton(AlarmApplication application, ArrayList<ImageSensorCameraItem> cameraList) {
        boolean canViewPeekInFeature = application
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasReadPermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN);
        // Read permission only controls visibility; requesting a peek needs write permission,
        // checked in canRequestPeekIn.
        return canViewPeekInFeature && getPeekableCameras(cameraList).size() > 0;
    }

    /**
     * This function returns a list of the peekable cameras present in list passed in.
     *
     * @param cameraList The current list of image sensor cameras.
     * @return The cameras that support Peek now or Peek on motion.
     */
    public static ArrayList<ImageSensorCameraItem> getPeekableCameras(ArrayList<ImageSensorCameraItem> cameraList) {
        ArrayList<ImageSensorCameraItem> peekableCameras = new ArrayList<>();
        // A null list throws here; the no-argument overload screens out a null list first.
        for (ImageSensorCameraItem cam : cameraList) {
            if (cam.supportsPeekInNow() || cam.supportsPeekInMotion()) {
                peekableCameras.add(cam);
            }
        }
        return peekableCameras;
    }

    /**
     * Returns false when the camera list has not been cached yet or holds no item list.
     */
    public static boolean showPeekInButton(AlarmApplication application) {
        GetImageSensorCameraListResponse response = application.getCachedResponse(GetImageSensorCameraListResponse.class);
        return response != null && response.getImageSensorCameraItems() != null &&
                showPeekInButton(application, response.getImageSensorCameraItems());
    }

    public static boolean canRequestPeekIn(AlarmApplication application) {
        return application
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager()
                .hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN);
    }

    public static boolean hasImageSensors(AlarmApplication application) {
        GetImageSensorCameraListResponse response = application.getCachedResponse(GetImageSensorCameraListResponse.class);
        // Unlike showPeekInButton, a cached response with a null item list throws here rather than
        // returning false.
        return response != null && response.getImageSensorCameraItems().size() > 0;
    }

    public static boolean hasCameraThatSupportsImageUpload(AlarmApplication application) {
        GetImageSensorCameraListResponse response = application.getCachedResponse(GetImageSensorCameraListResponse.class);
        // The size check only skips an empty loop; a null item list still throws.
        if (response != null && response.getImageSensorCameraItems().size() > 0) {
            for (ImageSensorCameraItem cameraItem : response.getImageSensorCameraItems()) {
                if (cameraItem.supportsImageUpload()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getTimeFrameTypeFromSharedPref(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The filter is stored as a string and parsed; a missing key gives 0, and a non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(sharedPreferences.getString("gallery_time_frame_filter", Integer.toString(0)));
    }
}
