package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * A permissions checker that denies access when security events are sent to the NOC.
 */
public class NonSecuritySensorsPermissionsChecker implements PermissionsChecker
{
    /**
     * Inverted result: access is granted exactly when read permission on
     * SENDS_SECURITY_EVENTS_TO_THE_NOC is absent.
     */
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return !permissionsManager.hasReadPermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC);
    }
}
