/*
 * Contract the presenter uses to drive the zone-or-room screen. It can replace the list and
 * controller choices, relabel and enable the bulk buttons, switch the title, toggle the polling
 * state, navigate or open the source options dialog, and read or write the selected zone id.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * Represents the View for a {@link com.lorvirio.alarmmobile.android.feature.audio.presenter.SelectAudioZoneOrRoomPresenter}.
 */

public interface SelectAudioZoneOrRoomView extends AlarmView<SelectAudioZoneOrRoomPresenter> {

    void setTitle(boolean showingRooms);

    void setItemsAdapter(List<AudioAdapterItem> items);

    void setControllersAdapter(List<String> controllers, int selectedControllerPosition);

    /**
     * Closes the screen. The flag is passed back as a result only when the screen was opened from
     * playback.
     */
    void finishFragment(boolean showExpandedPlayback);

    void setMuteUnmuteAllButton(boolean isAnyUnmuted);

    void setPausePlayAllButton(boolean isAnyPlaying);

    void enableButtons(boolean enable);

    void launchAudioChooseZonesForSourcesFragment(String sourceNodeId);

    void showAudioSourceOptionsDialog(AudioSourceItem sourceItem, AudioZoneItem zoneItem);

    int getSelectedZoneId();

    void setSelectedZoneId(int id);

    /**
     * Passing false blocks interaction behind a polling indicator, and passing true removes it.
     */
    void setClickable(boolean clickable, boolean showPollingUiImmediately);
}
