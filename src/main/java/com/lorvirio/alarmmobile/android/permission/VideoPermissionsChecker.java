/*
 * Grants access to video views when the user can read either saved clips or live video.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Checks permission for any of the video views.
 */
public class VideoPermissionsChecker implements PermissionsChecker
{

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// The OR short-circuits, so the live video check runs only when saved clip read access is
		// refused.
		return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS) || permissionsManager.hasReadPermissions(PermissionEnum.VIEW_LIVE_VIDEO);
	}

}
