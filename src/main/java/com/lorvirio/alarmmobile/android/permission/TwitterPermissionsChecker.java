/*
 * Grants the Twitter integration only when the permissions manager reports read permission for it.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Permission checking for the Twitter integration.
 */
public class TwitterPermissionsChecker implements PermissionsChecker
{
	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// This is the only permission checked, so a user with read access always passes.
		return permissionsManager.hasReadPermissions(PermissionEnum.TWITTER_INTEGRATION);
	}
}
