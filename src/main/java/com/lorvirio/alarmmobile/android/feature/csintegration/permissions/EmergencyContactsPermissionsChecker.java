/*
 * Decides whether the emergency contacts feature may be used by asking the given permissions
 * manager for read access to three permissions, and answers true only when all three are held.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class EmergencyContactsPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // The && chain stops at the first missing permission, so later checks run only while every
        // earlier one has passed.
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CENTRAL_STATION_INFO) &&
               permissionsManager.hasReadPermissions(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER) &&
               permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CS_CONTACTS);
    }
}
