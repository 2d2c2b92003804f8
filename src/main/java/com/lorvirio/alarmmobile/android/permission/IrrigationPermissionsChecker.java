/*
 * Grants irrigation viewing on read permission for VIEW_CONTROL_IRRIGATION; running zones needs
 * write permission on that same entry, checked by IrrigationRunZonesPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class IrrigationPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_IRRIGATION);
    }
}
