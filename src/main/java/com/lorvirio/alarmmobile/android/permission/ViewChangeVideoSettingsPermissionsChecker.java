/*
 * Decides access to viewing and changing camera settings from one read permission.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Checks whether a certain module is available or not. 
 */
public class ViewChangeVideoSettingsPermissionsChecker implements PermissionsChecker
{

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// A read grant on VIEW_CHANGE_CAMERA_SETTINGS is enough; write permission is not checked
		// here.
		return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
	}

}
