/*
 * Decides access to saved video clips from a write permission rather than a read permission.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Checks whether a certain module is available or not. 
 */
public class ViewSavedClipsPermissionsChecker implements PermissionsChecker
{

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// Uses hasWritePermissions, unlike VideoPermissionsChecker, which accepts read access on
		// the same VIEW_SAVED_VIDEO_CLIPS value.
		return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS);
	}

}
