/*
 * Grants live video only when write permission for VIEW_LIVE_VIDEO is held, so read permission on
 * that entry alone returns false.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class LiveVideoPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_LIVE_VIDEO);
    }
}
