/*
 * Lets the lights feature open when the permissions manager reports read permission for Z-Wave
 * lights; this checker never looks at write permission.
 */
package com.lorvirio.alarmmobile.android.feature.lights.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class LightsPermissionsChecker implements PermissionsChecker{


    @Override
    public boolean hasSufficientPermissions(PermissionsManager manager) {
        return manager.hasReadPermissions(PermissionEnum.ZWAVE_LIGHTS);
    }
}
