/*
 * Grants the in-app account feature only when write permission for PRONET_MY_ACCOUNT_IN_APP is
 * held; read permission on that entry is not sufficient.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class PronetMyAccountPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.PRONET_MY_ACCOUNT_IN_APP);
    }
}
