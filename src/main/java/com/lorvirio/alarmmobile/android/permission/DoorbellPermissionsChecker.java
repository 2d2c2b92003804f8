/*
 * Grants doorbell camera use on read permission for USE_DOORBELL_CAMERA; registering a camera is
 * gated separately by write permission on REGISTER_DOORBELL_CAMERA.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class DoorbellPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.USE_DOORBELL_CAMERA);
    }
}
