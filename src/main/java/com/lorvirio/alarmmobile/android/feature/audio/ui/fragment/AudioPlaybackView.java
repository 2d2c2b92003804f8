/*
 * Declares what a playback screen must offer the presenter bound to it through AlarmView. The
 * presenter calls in with business objects to show sources and favorites, option dialogs, zone
 * on/off states, control buttons and volume views. It also calls in to move to the zone-choosing,
 * zone-or-room and provisioning screens. All but one method are commands that return nothing, so
 * the screen holds what is shown and the presenter decides what to show.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioPlaybackPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

public interface AudioPlaybackView extends AlarmView<AudioPlaybackPresenter> {
    void showNoFavoritesMessage();

    void showProgressBar();

    void showSourcesAndFavoritesList(List<AudioSourceItem> sources, List<AudioFavoriteItem> favorites, String selectedSourceId, boolean hasAppAccess);

    void showSourceOptionsDialog(AudioSourceItem source, AudioZoneItem selectedZone);

    void showFavoriteOptionsDialog(AudioFavoriteItem favorite, AudioZoneItem selectedZone, ConnectionTypeEnum connectionType);

    void setIsRefreshing(boolean refreshing);

    void setClickable(boolean enabled, boolean showProgressBar);

    void showErrorMessage();

    void updateZoneVolumesAdapter();

    void showSourceDetailsView();

    void updateZoneOffView(AudioZoneItem selectedZone);

    void updateZoneOnView(AudioZoneItem selectedZone, AudioSourceItem selectedSource, int playerStatus);

    void updateControlButtonsView(AudioZoneItem selectedZone, AudioSourceItem selectedSource, boolean isPlaying);

    /**
     * The only method that returns a value, so the presenter reads the current zone selection back
     * from the view rather than being handed it.
     */
    int getSelectedZoneId();

    void showSelectSourcesView();

    void launchAudioChooseZonesForSourcesFragment(String sourceName);

    void launchAudioSelectZoneOrRoomFragment(int zoneId);

    void showMultipleVolumesView(boolean showMultipleZones, boolean otherZonesExist);

    void initVolumeView(List<AudioZoneVolumeAdapterItem> zoneVolumeItems, boolean initAllZones);

    void updateVolumeView();

    void launchAudioProvisioningFragment();

    void showMainContent();
}
