/*
 * Grants zone runs only with write permission for VIEW_CONTROL_IRRIGATION, the same entry that
 * IrrigationPermissionsChecker tests for read to allow viewing.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class IrrigationRunZonesPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CONTROL_IRRIGATION);
    }
}
