/*
 * Reports that a user has enough rights for this feature when the permissions manager grants read
 * access to the remotes permission.
 */
package com.lorvirio.alarmmobile.android.feature.zwavescenes.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class ZWaveScenesPermissionChecker implements PermissionsChecker {


    @Override
    public boolean hasSufficientPermissions(PermissionsManager mPermissionsManager) {
        return mPermissionsManager.hasReadPermissions(PermissionEnum.REMOTES);
    }
}
