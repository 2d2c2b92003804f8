/*
 * Grants saved clip history on read permission for VIEW_SAVED_VIDEO_CLIPS; unlike live video,
 * which demands write permission, viewing saved clips needs read only.
 */
package com.lorvirio.alarmmobile.android.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;

public class SavedClipsHistoryPermissionsChecker implements PermissionsChecker
{
    @Override
    public boolean hasSufficientPermissions(PermissionsManager permissionsManager)
    {
        return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_SAVED_VIDEO_CLIPS);
    }
}
