/*
 * Grants the solar dashboard when read permission for SOLAR_ONLY is held; the checker looks at no
 * other permission and keeps no state.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SolarDashboardPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.SOLAR_ONLY);
    }
}
