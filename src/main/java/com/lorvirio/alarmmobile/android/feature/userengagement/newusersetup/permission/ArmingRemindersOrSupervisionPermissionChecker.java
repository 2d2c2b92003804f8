/*
 * Grants access when the user has write permission for either arming supervision or arming
 * reminders; one of the two is enough.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ArmingRemindersOrSupervisionPermissionChecker implements PermissionsChecker {
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
		// Short-circuits, so arming reminders is checked only when supervision write permission is
		// missing.
		return permissionsManager.hasWritePermissions(PermissionEnum.ARMING_SUPERVISION) ||
				permissionsManager.hasWritePermissions(PermissionEnum.ARMING_REMINDERS);
	}
}
