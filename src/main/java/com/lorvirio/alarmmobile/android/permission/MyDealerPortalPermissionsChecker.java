package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class MyDealerPortalPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // The permission is queried, but access is always denied
        permissionsManager.hasWritePermissions(PermissionEnum.MY_DEALER_PORTAL);
        // Returns false whatever the permission result, so this feature stays hidden for every
        // account.
        return false;
    }
}
