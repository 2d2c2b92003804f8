/*
 * Decides whether the upsell offer menu is shown, from one read permission on the permissions
 * manager.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * Checks whether a certain module is available or not. 
 */
public class UpsellMenuPermissionsChecker implements PermissionsChecker
{

	@Override
	public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
	{
		// Uses VIEW_UPSELL_OFFER_MENU, which is separate from the VIEW_UPSELL_OFFERS flag used for
		// the offers themselves.
		return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_UPSELL_OFFER_MENU);
	}

}
