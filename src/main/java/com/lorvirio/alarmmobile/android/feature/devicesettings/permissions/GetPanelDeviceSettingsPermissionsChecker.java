/*
 * Decides whether the panel device settings may be used by asking the permissions manager, passed
 * in on each call, about a single permission; nothing is cached between calls.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Checker class to handle checking permissions
 */
public class GetPanelDeviceSettingsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        // Returns true only when the manager reports read permission for this permission value.
        return permissionsManager.hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP);
    }
}
