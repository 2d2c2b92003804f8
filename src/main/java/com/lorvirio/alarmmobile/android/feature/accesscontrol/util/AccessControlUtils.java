/*
 * Static helpers that merge the polling manager's two reader ID collections and classify an
 * account by its write permissions on ACCESS_CONTROL and ACCESS_CONTROL_DOORS.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.util;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

import java.util.HashSet;
import java.util.Set;

public class AccessControlUtils {

    public static Set<Integer> getPollingIds(AlarmMobile appInstance) {
        // A HashSet drops duplicates, so an ID in both the reader and buzz-open polling lists
        // appears once; e.g. {4,7} and {7,9} give {4,7,9}.
        Set<Integer> resultSet = new HashSet<>();
        resultSet.addAll(appInstance.getUberPollingManager().getPollingReaderIds());
        resultSet.addAll(appInstance.getUberPollingManager().getPollingBuzzOpenReaderIds());
        return resultSet;
    }

    public static boolean isPollingForBuzzOpen(UberPollingManager uberPollingManager, int id) {
        return uberPollingManager.getPollingBuzzOpenReaderIds().contains(id);
    }

    public static boolean isPollingForDevice(UberPollingManager uberPollingManager, int id) {
        // True when the ID is in either list, so buzz-open polling alone counts as polling the
        // device.
        return uberPollingManager.getPollingReaderIds().contains(id) || isPollingForBuzzOpen(uberPollingManager, id);
    }

    /**
     * The three classifiers cover three of the four write combinations; door write without
     * ACCESS_CONTROL write matches none of them.
     */
    public static boolean isBuzzOpenOnlyAccount(PermissionsManager permissionsManager) {
        return !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS)
                && permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL);
    }

    public static boolean isFullAccessAccount(PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL)
                && permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS);
    }

    public static boolean isReadOnlyAccount(PermissionsManager permissionsManager) {
        return !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL)
                && !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS);
    }
}
