/*
 * Gates audio features on the BASIC_AUDIO_FEATURES permission: read access allows viewing audio
 * features, and write access allows controlling playback.
 */
package com.lorvirio.alarmmobile.android.feature.audio.permission;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Checks if the current user has the necessary permissions to view Audio features.
 */
public class AudioPermissionChecker implements PermissionsChecker {

    @Override
    public boolean hasSufficientPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasReadPermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }

    /**
     * This method is not part of PermissionsChecker, so callers need this concrete type to use it.
     */
    public boolean hasPlaybackControlPermissions(final PermissionsManager permissionsManager) {
        return permissionsManager.hasWritePermissions(PermissionEnum.BASIC_AUDIO_FEATURES);
    }
}
