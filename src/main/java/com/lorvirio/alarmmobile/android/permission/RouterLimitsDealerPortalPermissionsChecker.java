/*
 * Grants the router limits dealer portal feature only with write permission for ROUTER_LIMITS; a
 * read-only grant on that entry makes this return false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class RouterLimitsDealerPortalPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.ROUTER_LIMITS);
    }
}
