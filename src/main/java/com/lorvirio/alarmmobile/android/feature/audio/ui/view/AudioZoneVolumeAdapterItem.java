package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * Volume row of one zone playing the current source. Volume and mute are local choices that start
 * from the zone and are compared with it before commands are sent.
 */
public class AudioZoneVolumeAdapterItem implements AudioVolumeView.VolumeItem
{
    private final AudioZoneItem mZone;
    private int mVolume;
    private boolean mIsMuted;

    public AudioZoneVolumeAdapterItem(AudioZoneItem zone)
    {
        mZone = zone;
        mVolume = zone.getVolume();
        mIsMuted = zone.isMuted();
    }

    public AudioZoneItem getZone()
    {
        return mZone;
    }

    public String getName()
    {
        return mZone.getName();
    }

    @Override
    public int getVolume()
    {
        return mVolume;
    }

    public void setVolume(int volume)
    {
        mVolume = volume;
    }

    @Override
    public boolean isMuted()
    {
        return mIsMuted;
    }

    public void setMute(boolean mute)
    {
        mIsMuted = mute;
    }
}
