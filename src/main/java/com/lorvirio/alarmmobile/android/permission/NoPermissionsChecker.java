/*
 * Permission check that lets every customer through, whatever the permissions manager holds.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

/**
 * For screens every customer may use, such as the dashboard and the app settings: no permission is
 * needed.
 */
public class NoPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // The manager is not read, so a null one also passes.
        return true;
    }
}
