package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * One zone row of the casting screen: a zone volume row with a local checked state, compared with
 * the zone before commands are sent.
 */
public class AudioCastingAdapterItem extends AudioZoneVolumeAdapterItem
{
    private boolean mIsChecked;

    public AudioCastingAdapterItem(AudioZoneItem zone, boolean isChecked)
    {
        super(zone);
        mIsChecked = isChecked;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public void setChecked(boolean checked)
    {
        mIsChecked = checked;
    }
}
