/*
 * Grants thermostat schedule access when read permission for
 * VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES is held; the manager is consulted once per call and
 * nothing is cached.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ThermostatViewChangeSchedulesPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_CHANGE_BASIC_THERMOSTAT_SCHEDULES);
    }
}
