/*
 * Declares the calls the fragment makes into its presenter: lifecycle hooks, zone checking and
 * volume, source selection, dialog outcomes and Done. Every zone callback names a zone by its
 * adapter position in the list last given to the view.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter for {@link ScenesEditAudioDeviceFragment}.
 */
public interface ScenesEditAudioDevicePresenter extends AlarmPresenter<ScenesEditAudioDeviceView, AlarmNoClient> {

    void onCreateViewCalled(int actionType, String selectedUniqueId, boolean isEditMode);

    void onStartCalled();

    void onZoneChecked(int zoneAdapterPosition, boolean isChecked);

    void onSourceOrFavoriteClicked();

    void onSourceOrFavoriteChanged(AudioSourceFavoriteItem selectedSourceOrFavorite);

    void onDoneMenuItemClicked();

    /**
     * The fragment reads this to pick its title: 3 gives play, 2 gives turn off, any other value
     * gives mute.
     */
    int getActionType();

    void onZoneWarningDialogConfirmClicked(int zoneAdapterPosition);

    void onZoneWarningDialogCancelClicked(int zoneAdapterPosition);

    void onZoneVolumeChanged(int zoneAdapterPosition, int updatedVolume);
}
