/*
 * Declares what the doorbell screen calls on its presenter: start-up, and restoring the selected
 * position after rotation. It also covers camera recovery and Wi-Fi confirmation dialogs, menu
 * actions, settings, install, notifications, and starting the stream. setSelectedPosition and
 * confirmWifiDialogOkClicked take the view or fragment explicitly, rather than relying only on the
 * attached view.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

public interface DoorbellPresenter extends AlarmPresenter<DoorbellView, DoorbellClient> {

    //region Lifecycle Methods
    void onStart();
    //endregion

    //region Rotation Methods
    void setSelectedPosition(DoorbellView doorbellView, int position);
    //endregion

    //region onClick Methods
    void cameraRecoveryButtonClicked();
    //endregion

    //region Menu Methods
    void onCreateOptionsMenu();

    void settingsButtonClicked();

    void installButtonClicked();

    void confirmWifiDialogOkClicked(DoorbellFragment fragment, DoorbellRecoveryInfo recoveryInfo);

    void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo recoveryInfo);

    boolean isScrollEnabled();

    void notificationLayoutClicked(boolean notificationsEnabled);

    void startDoorbellStream();

    void setDeviceId(int deviceId);
    //endregion
}
