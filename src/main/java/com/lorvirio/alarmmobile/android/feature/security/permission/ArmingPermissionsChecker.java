/*
 * Allows arming features only when the PermissionsManager passed in grants read access for
 * REMOTE_ARMING; no other permission is checked.
 */
package com.lorvirio.alarmmobile.android.feature.security.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.REMOTE_ARMING);
    }

}
