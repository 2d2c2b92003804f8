/*
 * Grants access only when write permission for CONTINUOUS_CLOUD_BETA is held; a user with just
 * read permission on that entry is refused.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class GetCloudRecordingDevicesPermissionChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.CONTINUOUS_CLOUD_BETA);
    }
}
