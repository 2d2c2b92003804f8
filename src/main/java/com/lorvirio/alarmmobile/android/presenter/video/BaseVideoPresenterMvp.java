/*
 * Gives video presenters one place to ask what the selected customer may do. The permissions
 * manager is read once in the constructor. The streaming, cloud recording and settings checks each
 * build the matching checker and hand it that manager. The clip checks ask the manager for write
 * permission on a single PermissionEnum value.
 */
package com.lorvirio.alarmmobile.android.presenter.video;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.permission.DirectStreamingPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Base presenter of the video screens. It holds the permissions of the customer selected when the
 * presenter was built and answers the video permission checks from them.
 */
public abstract class BaseVideoPresenterMvp<V extends AlarmView, C extends AlarmClient> extends AlarmPresenterImpl<V, C> {

    /**
     * Fixed at construction, so a presenter kept across a customer change still answers for the
     * customer it was built with.
     */
    protected PermissionsManager mPermissionsManager;

    public BaseVideoPresenterMvp(AlarmApplication alarmApplication) {
        super(alarmApplication);
        // The clip checks call the manager directly, so they need this to be non-null.
        mPermissionsManager = alarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
    }

    /**
     * Public, unlike the other checks, so callers outside subclasses can ask it.
     */
    public boolean hasStreamingPermission() {
        return new LiveVideoPermissionsChecker().hasSufficientPermissions(mPermissionsManager);
    }

    protected boolean hasDirectStreamingPermissions() {
        return new DirectStreamingPermissionsChecker().hasSufficientPermissions(mPermissionsManager);
    }

    protected boolean hasCloudRecordingStreamingPermission() {
        return new GetCloudRecordingDevicesPermissionChecker().hasSufficientPermissions(mPermissionsManager);
    }

    protected boolean hasViewChangeVideoSettingsPermission() {
        return new ViewChangeVideoSettingsPermissionsChecker().hasSufficientPermissions(mPermissionsManager);
    }

    /**
     * Naming, deleting and donating clips need write access, not only read access, to their
     * permission.
     */
    protected boolean hasNameAndProtectVideoClipsPermission() {
        return mPermissionsManager.hasWritePermissions(PermissionEnum.NAME_AND_PROTECT_VIDEO_CLIPS);
    }

    protected boolean hasDeleteSavedVideoClipsPermission() {
        return mPermissionsManager.hasWritePermissions(PermissionEnum.DELETE_SAVED_VIDEO_CLIPS);
    }

    protected boolean hasDonateSavedClipsPermission() {
        return mPermissionsManager.hasWritePermissions(PermissionEnum.CAN_DONATE_SAVED_CLIPS);
    }
}
