/*
 * Requires write permission for EVENT_NOTIFICATIONS_NOTIFICATIONS, whereas FCMPermissionsChecker
 * and ManageNotificationsPermissionsChecker test only read permission on that same entry.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class EventNotificationsPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS);
    }
}
