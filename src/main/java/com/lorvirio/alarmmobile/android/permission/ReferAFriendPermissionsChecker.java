/*
 * Shows the regular refer-a-friend card only when CC_REFER_A_FRIEND is not readable and
 * SHOW_REFER_A_FRIEND_CARD is, so this and CCReferAFriendPermissionsChecker never both pass.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

public class ReferAFriendPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        // Checked first so the CC variant wins over the regular card; a log line records each such
        // refusal.
        if(permissionsManager.hasReadPermissions(PermissionEnum.CC_REFER_A_FRIEND))
        {
            AlarmLogger.i("Customer Connections refer a friend enabled, cannot show regular refer a friend");
            return false;
        }
        return permissionsManager.hasReadPermissions(PermissionEnum.SHOW_REFER_A_FRIEND_CARD);
    }
}
