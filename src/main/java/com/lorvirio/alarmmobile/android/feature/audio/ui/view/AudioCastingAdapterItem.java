package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * One zone row of the casting screen. The checked state, volume and mute are local choices that
 * start from the zone and are compared with it before commands are sent.
 */
public class AudioCastingAdapterItem implements AudioVolumeView.VolumeItem
{
    private final AudioZoneItem mZone;
    private boolean mIsChecked;
    private int mVolume;
    private boolean mIsMuted;

    public AudioCastingAdapterItem(AudioZoneItem zone, boolean isChecked)
    {
        mZone = zone;
        mIsChecked = isChecked;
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

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean checked)
    {
        mIsChecked = checked;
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
