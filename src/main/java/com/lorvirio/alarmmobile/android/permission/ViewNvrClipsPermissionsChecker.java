/*
 * Decides access to clips stored on an NVR from one read permission on the permissions manager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Checks whether a certain module is available or not. 
 */
public class ViewNvrClipsPermissionsChecker implements PermissionsChecker
{

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// Only VIEW_CLIPS_FROM_NVR is consulted; the saved clip and live video permissions play no
		// part.
		return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR);
	}

}
