package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

/**
 * One row in an audio list, exposing its title, playback, power, mute and selection state, and the
 * source and zone behind it.
 */
public interface AudioAdapterItem {
    public String getRowTitle();
    public boolean isPlaying();
    public boolean isPowered();
    public boolean isMuted();
    public boolean showOptionsButton();
    public boolean isSelected();
    public AudioSourceItem getSource();
    public AudioZoneItem getZone();
}
