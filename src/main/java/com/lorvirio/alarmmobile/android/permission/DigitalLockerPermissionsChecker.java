/*
 * Grants digital locker access only when the supplied manager reports read permission for
 * DIGITAL_LOCKER; write permission is not checked.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class DigitalLockerPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.DIGITAL_LOCKER);
    }
}
