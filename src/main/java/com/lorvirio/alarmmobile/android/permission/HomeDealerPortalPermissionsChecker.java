/*
 * Grants the home dealer portal feature only with write permission for HOME_DEALER_PORTAL,
 * following the same write-based rule as the other dealer portal checkers.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class HomeDealerPortalPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.HOME_DEALER_PORTAL);
    }
}
