/*
 * Grants the add-equipment dealer portal feature only when the supplied PermissionsManager reports
 * write permission for ADD_EQUIPMENT_DEALER_PORTAL; read permission alone is not enough.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class AddEquipmentDealerPortalPermissionChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.ADD_EQUIPMENT_DEALER_PORTAL);
    }
}
