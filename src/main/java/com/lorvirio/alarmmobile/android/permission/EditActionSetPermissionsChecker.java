/*
 * Allows editing action sets only with write permission for CREATE_CHANGE_ACTIONS; running them is
 * checked separately against EXECUTE_ACTIONS by ExecuteActionSetPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class EditActionSetPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.CREATE_CHANGE_ACTIONS);
    }
}
