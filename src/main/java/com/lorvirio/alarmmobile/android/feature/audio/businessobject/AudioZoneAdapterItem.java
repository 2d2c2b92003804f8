/*
 * Adapts one audio zone and the source assigned to it into a list row. The title comes from the
 * zone name, and playing, muted and the options button are reported only when the zone is powered
 * and has a source.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public class AudioZoneAdapterItem implements AudioAdapterItem {

    private AudioZoneItem mZone;
    private AudioSourceItem mSource;
    private boolean mIsSelected;
    private boolean mHasSource;

    public AudioZoneAdapterItem(AudioZoneItem zone, AudioSourceItem source, boolean isSelected) {

        mZone = zone;
        mSource = source;
        mIsSelected = isSelected;
        // Computed once here, so a later power change on the zone does not update it, and zone
        // must be non-null. Example: a powered zone with a null source gives false, so isPlaying
        // returns false without touching mSource.
        mHasSource = zone.isPowered() && source != null;
    }

    @Override
    public String getRowTitle() {
        return mZone.getName();
    }

    @Override
    public boolean isPlaying() {
        return mHasSource && mSource.isPlaying();
    }

    @Override
    public boolean isPowered() {
        return mZone.isPowered();
    }

    @Override
    public boolean isMuted() {
        return mHasSource && mZone.isMuted();
    }

    @Override
    public boolean showOptionsButton() {
        return mHasSource;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public AudioZoneItem getZone() {
        return mZone;
    }

    @Override
    public AudioSourceItem getSource() {
        return mSource;
    }
}
