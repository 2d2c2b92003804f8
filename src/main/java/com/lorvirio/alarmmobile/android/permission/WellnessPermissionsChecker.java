/*
 * Grants the wellness feature only when the permissions manager reports read permission for it.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Permission checking for wellness.
 */
public class WellnessPermissionsChecker implements PermissionsChecker
{
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// A read grant on WELLNESS alone decides the result.
		return permissionsManager.hasReadPermissions(PermissionEnum.WELLNESS);
	}
}
