/*
 * Grants water device viewing and control only when the permissions manager reports read
 * permission for it.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Permission checking for water devices.
 */
public class WaterPermissionsChecker implements PermissionsChecker
{
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// Only the read flag of VIEW_CONTROL_WATER_DEVICES is checked, despite the control in its
		// name.
		return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CONTROL_WATER_DEVICES);
	}
}
