/*
 * Answers image sensor permission questions against a PermissionsManager: viewing needs read
 * access to VIEW_IMAGE_SENSOR_IMAGES, editing needs write access to that same permission, and
 * requesting uploads needs write access to REQUEST_IMAGE_SENSOR_UPLOAD.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ImageSensorPermissionsChecker implements PermissionsChecker
{

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES);
    }

    public boolean hasEditImageSensorImagesPermission(PermissionsManager permissionsManager)
    {
        // Uses the same enum as hasSufficientPermissions, but checks write rather than read
        // access.
        return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES);
    }

    public boolean hasRequestUploadsPermission(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.REQUEST_IMAGE_SENSOR_UPLOAD);
    }
}
