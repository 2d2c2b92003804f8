/*
 * Presenter contract for the casting screen. Positions index the source and zone lists the view
 * was given, and onTimeout marks the end of an editing pause so that collected edits are sent.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioCastingView;

public interface AudioCastingPresenter extends BaseAudioPresenter<AudioCastingView, AudioClient> {

    void onSourceChanged(final int selectedItemPosition);

    void onSelectOrDeselectAllClicked(final boolean isToBeSelected);

    void onZoneChecked(final int position, final boolean isChecked);

    void onZoneVolumeChanged(final int position, final int newVolume);

    void onZoneMuteClicked(final int position, final boolean shouldMute);

    void onTimeout();
}
