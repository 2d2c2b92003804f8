/*
 * Allows running action sets only with write permission for EXECUTE_ACTIONS; holding
 * CREATE_CHANGE_ACTIONS, which EditActionSetPermissionsChecker tests, does not grant this.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class ExecuteActionSetPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.EXECUTE_ACTIONS);
    }
}
