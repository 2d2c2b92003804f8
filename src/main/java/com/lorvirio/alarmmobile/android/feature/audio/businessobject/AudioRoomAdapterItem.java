/*
 * Adapter row for one source and the zones playing it. The row is always powered and always shows
 * the options button, and it is muted only when every listed zone is muted.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import java.util.List;

public class AudioRoomAdapterItem implements AudioAdapterItem {
    private AudioSourceItem mSource;
    private List<AudioZoneItem> mZonesPlayingSource;
    private boolean mIsSelected;
    private boolean mAllZonesMuted;

    /**
     * @param zonesPlayingSource All zones playing source; should be non-null and non-empty list
     */
    public AudioRoomAdapterItem(AudioSourceItem source, List<AudioZoneItem> zonesPlayingSource, boolean isSelected) {
        mSource = source;
        mZonesPlayingSource = zonesPlayingSource;
        mIsSelected = isSelected;

        // Computed once here, so later mute changes on the zones are not reflected; an empty list
        // leaves it true.
        mAllZonesMuted = true;
        for (AudioZoneItem zone : zonesPlayingSource) {
            if (!zone.isMuted()) {
                mAllZonesMuted = false;
                break;
            }
        }
    }

    @Override
    public String getRowTitle() {
        // The title comes from the source name, not from any zone.
        return mSource.getName();
    }

    @Override
    public boolean isPlaying() {
        return mSource.isPlaying();
    }

    @Override
    public boolean isPowered() {
        // Fixed at true for this row type, whatever the zones' power states.
        return true;
    }

    @Override
    public boolean isMuted() {
        return mAllZonesMuted;
    }

    @Override
    public boolean showOptionsButton() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public AudioSourceItem getSource() {
        return mSource;
    }

    @Override
    public AudioZoneItem getZone() {
        return mZonesPlayingSource.get(0); // Relies on the list holding at least 1 zone
    }
}
