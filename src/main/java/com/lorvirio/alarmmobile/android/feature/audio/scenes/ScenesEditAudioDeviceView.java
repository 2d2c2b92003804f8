/*
 * Calls the presenter makes on the audio scene screen: which zone view to show, dialogs, the
 * selected source or favorite, the zone list and closing the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the Scenes audio device view.
 */
public interface ScenesEditAudioDeviceView extends AlarmView<ScenesEditAudioDevicePresenter> {
    void showNoConnectionView();
    void showTurnOnZonesView(boolean showCancelButton);
    void showTurnOffZonesView();
    void showMuteZonesView();

    void showNoSelectedSourceOrFavoriteDialog();
    /**
     * selectedZoneIndex is the adapter position the dialog must hand back to the presenter's
     * confirm or cancel callback.
     */
    void showZoneActionExistWarningDialog(String zoneName, String sourceFavoriteName, int selectedZoneIndex);
    void showSelectSourceOrFavoriteDialog(String selectedSourceFavoriteUniqueId, ArrayList<AudioSourceFavoriteItem> sourceFavoriteItems);
    void updateSelectedSourceOrFavorite(AudioSourceFavoriteItem sourceOrFavorite);
    void updateAudioZonesAdapterItem(int position);
    void setAudioZonesAdapter(List<AudioZoneAdapterItem> audioItems);
    void finishFragment(boolean isEditMode);
}
