/*
 * Grants the reports entry when any one of four report read permissions is held, returning true at
 * the first granted one. For example, a user with only ARMING_REPORTS passes after two lookups.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ReportPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS)
                || permissionsManager.hasReadPermissions(PermissionEnum.ARMING_REPORTS)
                || permissionsManager.hasReadPermissions(PermissionEnum.MONITORING_REPORTS)
                || permissionsManager.hasReadPermissions(PermissionEnum.VIEW_HVAC_ACTIVITY_REPORT);
    }
}
