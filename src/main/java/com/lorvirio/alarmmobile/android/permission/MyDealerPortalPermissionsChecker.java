/*
 * Grants the my-dealer portal feature only with write permission for MY_DEALER_PORTAL; like the
 * home and shop portal checkers, read permission alone returns false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class MyDealerPortalPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.MY_DEALER_PORTAL);
    }
}
