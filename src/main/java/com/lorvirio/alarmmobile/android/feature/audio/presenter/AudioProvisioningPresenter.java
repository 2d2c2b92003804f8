/*
 * Contract for the audio provisioning screen's presenter, with a start hook that takes a refresh
 * flag, a stop hook, a manual refresh, controller type selection by an integer, and continue,
 * retry and open-app button handlers.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface AudioProvisioningPresenter extends AlarmPresenter<AudioProvisioningView, AudioProvisioningClient>
{
    void onStartCalled(boolean shouldRefresh);

    void onStopCalled();

    void doRefreshCalled();

    void onControllerTypeSelected(int selection);

    void continueButtonClicked();

    void tryAgainButtonClicked();

    void openAppButtonClicked();
}
