/*
 * Allows sending feedback only with write permission for MOBILE_WEB_SERVICES, so the feedback
 * entry depends on that general permission rather than a feedback-specific one.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SendFeedbackPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager)
    {
        return permissionsManager.hasWritePermissions(PermissionEnum.MOBILE_WEB_SERVICES);
    }
}
