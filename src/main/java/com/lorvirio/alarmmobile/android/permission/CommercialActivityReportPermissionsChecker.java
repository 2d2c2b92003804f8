/*
 * Grants access when read permission for COMMERCIAL_ACTIVITY_REPORTS is held; that same permission
 * on its own also satisfies the broader ReportPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class CommercialActivityReportPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.COMMERCIAL_ACTIVITY_REPORTS) ;
    }
}
