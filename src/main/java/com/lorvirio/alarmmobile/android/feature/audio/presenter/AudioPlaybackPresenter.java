/*
 * Contract for the playback screen presenter. It receives the view's events: choosing a source or
 * favorite, previous, play/pause and next buttons, volume and mute changes for one zone or all
 * zones, option dialogs and their results, and refresh.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackView;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneVolumeAdapterItem;

import java.util.ArrayList;

public interface AudioPlaybackPresenter extends BaseAudioPresenter<AudioPlaybackView, AudioClient> {

    void onStartTrackingVolumeCalled();

    void onSourceItemSelected(final AudioSourceItem audioSourceItem);

    void onFavoriteItemSelected(final AudioFavoriteItem audioFavoriteItem);

    /**
     * Receives the edits collected by the volume view at once: target volumes in a SparseIntArray,
     * and the ids to mute and to unmute as separate lists.
     */
    void onVolumeViewTimeout(final SparseIntArray zoneIdsAndVolumesToAdjust,
                             final ArrayList<Integer> zoneIdsToMute,
                             final ArrayList<Integer> zoneIdsToUnmute);

    /**
     * One zone's change arrives with its adapter item; launchPollingImmediately is passed by the
     * caller for the presenter to act on.
     */
    void onSingleZoneVolumeChanged(final AudioZoneVolumeAdapterItem item,
                                   final int newVolume,
                                   final boolean launchPollingImmediately);

    /**
     * The bulk variant takes all changed volumes in one SparseIntArray instead of one item at a
     * time.
     */
    void onAllZonesVolumeChanged(final SparseIntArray zoneIdsAndVolumesToAdjust,
                                 final boolean launchPollingImmediately);

    void onSingleZoneMuteClicked(final AudioZoneVolumeAdapterItem item,
                                 final boolean shouldMute);

    void onAllZonesMuteClicked(final ArrayList<Integer> zoneIds,
                               final boolean isMuted,
                               final boolean launchPollingImmediately);

    void onSettingsMenuItemClicked();

    void onNextButtonClicked();

    void onPlayPauseButtonClicked();

    void onPrevButtonClicked();

    /**
     * This overload takes no source; the one below names the source whose options were asked for.
     */
    void onSourceOptionsButtonClicked();

    void onSourceOptionsButtonClicked(final AudioSourceItem audioSourceItem);

    void onFavoriteOptionsButtonClicked(final AudioFavoriteItem audioFavoriteItem);

    void onChangeSourceButtonClicked();

    void onZoneClicked();

    void onSpeakerButtonClicked();

    void doRefreshCalled();

    /**
     * Both dialog result methods report the chosen outcome together with the item the dialog was
     * opened for.
     */
    void onSourceOptionsDialogResult(final SourceDetailsDialogOutcomeEnum outcome,
                                     final AudioSourceItem audioSourceItem);

    void onFavoriteOptionsDialogResult(final SourceDetailsDialogOutcomeEnum outcome,
                                     final AudioFavoriteItem audioFavoriteItem);

}
