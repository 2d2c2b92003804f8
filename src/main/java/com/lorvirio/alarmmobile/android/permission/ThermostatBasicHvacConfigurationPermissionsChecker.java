/*
 * Grants basic HVAC configuration on read permission for BASIC_HVAC_CONFIGURATION; write
 * permission is not required, and the thermostat schedule permission is not consulted.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ThermostatBasicHvacConfigurationPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_HVAC_CONFIGURATION);
    }
}
