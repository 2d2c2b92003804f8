/*
 * Grants access when the manager reports read permission for VIEW_ENERGY_CONSUMPTION; the checker
 * holds no state, so one instance can be reused across checks.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class EnergyConsumptionPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_ENERGY_CONSUMPTION);
    }
}
