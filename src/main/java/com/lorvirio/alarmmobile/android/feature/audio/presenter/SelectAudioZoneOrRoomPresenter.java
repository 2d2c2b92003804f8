/*
 * Contract for the zone or room selection screen. Besides the inherited start hook, it takes item
 * clicks and item option clicks, the source dialog outcome for a source and zone, controller
 * selection by position, and the pause-all and mute-all buttons.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioAdapterItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.SelectAudioZoneOrRoomView;

public interface SelectAudioZoneOrRoomPresenter extends BaseAudioPresenter<SelectAudioZoneOrRoomView, AudioClient> {

    void onItemOptionsButtonClicked(AudioAdapterItem selectedItem);

    void onItemClicked(AudioAdapterItem selectedItem);

    /**
     * The zone given is the one the dialog was opened for, passed with the chosen source.
     */
    void onSourceOptionsDialogResult(SourceDetailsDialogOutcomeEnum outcome, AudioSourceItem selectedSource, AudioZoneItem currentZone);

    void onControllerSelected(int position);

    void pauseAllButtonClicked();

    void muteAllButtonClicked();
}
