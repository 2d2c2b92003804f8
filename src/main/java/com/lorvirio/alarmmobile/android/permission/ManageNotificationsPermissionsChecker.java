/*
 * Requires read permission on both EVENT_NOTIFICATIONS_NOTIFICATIONS and VIEW_CHANGE_ADDRESS_BOOK;
 * lacking either returns false, and the second lookup is skipped when the first already fails.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ManageNotificationsPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS)
                && permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_ADDRESS_BOOK);
    }
}
