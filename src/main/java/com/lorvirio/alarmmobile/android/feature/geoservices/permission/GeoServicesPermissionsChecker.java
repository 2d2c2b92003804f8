/*
 * Reports whether the given permissions manager grants write access to the geo-fence viewing and
 * editing permission, letting callers gate geo-services controls through the shared checker
 * interface.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class GeoServicesPermissionsChecker implements PermissionsChecker {
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_GEO_FENCES);
    }
}
