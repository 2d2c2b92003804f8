/*
 * Decides whether the lock feature is available: it passes when the permissions manager grants
 * read access to ZWAVE_LOCKS, and it does not check write access.
 */
package com.lorvirio.alarmmobile.android.feature.locks.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class LocksPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager inPermissionsManager)
    {
        return inPermissionsManager.hasReadPermissions(PermissionEnum.ZWAVE_LOCKS);
    }
}
