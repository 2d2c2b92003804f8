/*
 * Reports that a user may manage widgets only when the permissions manager grants write access to
 * the widget-management permission.
 */
package com.lorvirio.alarmmobile.android.feature.widgets.permissions;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ManageWidgetsPermissionsChecker implements PermissionsChecker {


    @Override
    public boolean hasSufficientPermissions(PermissionsManager mPermissionsManager) {
        return mPermissionsManager.hasWritePermissions(PermissionEnum.MANAGE_WIDGETS);
    }
}
