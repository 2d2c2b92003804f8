/*
 * Declares the calls a provisioning presenter makes on its screen. There are seven state layouts,
 * three progress controls and two ways to leave: opening playback or handing off to another app
 * for a given connection type.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

public interface AudioProvisioningView extends AlarmView<AudioProvisioningPresenter> {
    /**
     * selectedPosition indexes into supportedConnectionTypes and marks the type shown as selected.
     */
    void showStartProvisioningView(List<ConnectionTypeEnum> supportedConnectionTypes, int selectedPosition);
    void showFindingDevicesView();
    void showNoDevicesFoundView(ConnectionTypeEnum connectionType);
    void showNoAvailableDevicesFoundView(String dealerName, String dealerTelephone);
    void showNoAudioZonesConfiguredView(ConnectionTypeEnum connectionType);
    void showAudioZonesFoundView();
    void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones);

    void showMainProgressBar();
    void showRefreshProgressBar();
    void dismissProgressBar();

    void launchAudioPlaybackFragment();
    void launchSecondaryApp(ConnectionTypeEnum connectionType);
}
