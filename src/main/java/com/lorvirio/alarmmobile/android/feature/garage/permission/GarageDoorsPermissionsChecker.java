/*
 * Grants the garage doors feature only when the permissions manager reports read access for garage
 * doors; write access is checked separately, where commands are sent from the card.
 */
package com.lorvirio.alarmmobile.android.feature.garage.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class GarageDoorsPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.GARAGE_DOORS);
    }
}
