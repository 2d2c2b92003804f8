/*
 * Gates event history on read permission for VIEW_SYSTEM_HISTORY; no write permission is needed,
 * and the checker keeps no state between calls.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class EventHistoryPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SYSTEM_HISTORY);
    }
}
