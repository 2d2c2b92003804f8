/*
 * Allows prompting for an app review only with write permission for CAN_USER_REVIEW_APP; the
 * checker holds no state, so its answer depends on the manager alone.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ReviewThisAppPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.CAN_USER_REVIEW_APP);
    }
}
