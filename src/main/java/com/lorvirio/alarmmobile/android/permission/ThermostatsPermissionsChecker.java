/*
 * Grants the Z-Wave thermostats feature only when the permissions manager reports read permission
 * for it.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Permissions checker for Z-Wave thermostats.
 */
public class ThermostatsPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // Write permission is not consulted; a read grant alone decides the result.
        return permissionsManager.hasReadPermissions(PermissionEnum.ZWAVE_THERMOSTATS);
    }
}
