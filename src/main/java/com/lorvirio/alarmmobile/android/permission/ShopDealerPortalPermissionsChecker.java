/*
 * Grants the shop dealer portal feature only with write permission for SHOP_DEALER_PORTAL; each
 * call asks the supplied manager afresh, with nothing cached.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ShopDealerPortalPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.SHOP_DEALER_PORTAL);
    }
}
