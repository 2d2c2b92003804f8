/*
 * Combines a device capability test with account permissions: hasSufficientPermissions needs
 * deviceSupportsFcm and read permission for EVENT_NOTIFICATIONS_NOTIFICATIONS, while two extra
 * methods split CAN_ENABLE_DEVICE_NOTIFICATIONS into view (read) and edit (write).
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.util.VersionUtils;

public class FCMPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // The device check runs first, so on a device without FCM support the permission lookup is
        // skipped and false is returned.
        return VersionUtils.deviceSupportsFcm() && permissionsManager.hasReadPermissions(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS);
    }

    public boolean canEditDeviceNotificationSettings(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
    }

    public boolean canViewDeviceNotificationSettings(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_ENABLE_DEVICE_NOTIFICATIONS);
    }
}
