/*
 * Allows starting a doorbell camera installation only with write permission for
 * REGISTER_DOORBELL_CAMERA; plain doorbell use is gated separately by read permission on
 * USE_DOORBELL_CAMERA.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class StartSkybellInstallationPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.REGISTER_DOORBELL_CAMERA);
    }
}
