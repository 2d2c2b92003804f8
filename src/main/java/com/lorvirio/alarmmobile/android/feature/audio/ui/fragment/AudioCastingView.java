/*
 * Contract the audio casting presenter uses to drive its screen. It can replace or merely refresh
 * the zone list, set the source pager with a starting index, switch the polling state through
 * setClickable, and turn inactivity listening on or off.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioCastingPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioCastingAdapterItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * The mvp interface defining methods for controlling the fragment/UI.
 */

public interface AudioCastingView extends AlarmView<AudioCastingPresenter> {

    void showNoAudioControllersView();

    void setAudioZonesAdapter(List<AudioCastingAdapterItem> items);

    void updateAudioZonesAdapter();

    void setAudioSourcesAdapter(List<AudioSourceItem> sources, int currentPosition);

    void setClickable(boolean clickable, boolean animate);

    void setListening(boolean listening);
}
