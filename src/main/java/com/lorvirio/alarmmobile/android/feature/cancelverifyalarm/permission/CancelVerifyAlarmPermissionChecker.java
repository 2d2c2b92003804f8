/*
 * Grants access to the cancel/verify alarm feature only when the given permissions manager reports
 * write permission for CAN_CLIENT_CANCEL_VERIFY_ALARM.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CancelVerifyAlarmPermissionChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.CAN_CLIENT_CANCEL_VERIFY_ALARM);
    }
}
