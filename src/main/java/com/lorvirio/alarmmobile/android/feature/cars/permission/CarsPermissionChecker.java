/*
 * Permission check for car features that passes only when the manager grants read access to
 * BASIC_CAR_FEATURES.
 */
package com.lorvirio.alarmmobile.android.feature.cars.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CarsPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager pPermissionsManager) {
        return pPermissionsManager.hasReadPermissions(PermissionEnum.BASIC_CAR_FEATURES);
    }
}
