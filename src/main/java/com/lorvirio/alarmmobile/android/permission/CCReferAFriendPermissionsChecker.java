/*
 * Grants access when read permission for CC_REFER_A_FRIEND is held; ReferAFriendPermissionsChecker
 * tests the same permission to hide the regular refer-a-friend card.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class CCReferAFriendPermissionsChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND);
    }
}
