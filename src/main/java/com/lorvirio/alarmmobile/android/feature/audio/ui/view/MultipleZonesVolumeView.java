/*
 * Drives one volume slider and mute toggle for a group of audio zones, built from a list of
 * per-zone items. init creates an aggregate item and connects the base view's callbacks to
 * handleVolumeChanged and handleMuteClicked. It also registers for the inactivity timeout and
 * calls update. update derives the aggregate state from the items and pushes it into the base
 * view. Slider moves shift every zone by the same amount, and mute toggles change only the zones
 * that differ; both report the changed device ids to the listener. On timeout, each item's local
 * values are compared with its zone's values and only the differences are reported.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

import java.util.ArrayList;
import java.util.List;

public class MultipleZonesVolumeView extends AudioVolumeView implements InactivityTrackingFrameLayout.TimeoutListener
{
    /**
     * Per-zone items held by reference from init; the handlers change their volume and mute in
     * place. onTimeout iterates them without a check, so it relies on init having run.
     */
    private List<AudioZoneVolumeAdapterItem> mItems;
    /**
     * Aggregate state shown by the view: muted only when every item is muted, and its volume is
     * the highest item volume. It stays null until init, so update, handleMuteClicked and
     * handleVolumeChanged change nothing before then.
     */
    private AudioZoneItem mMultipleZonesItem;
    private MultipleZoneVolumesListener mMultipleZoneVolumesListener;

    /**
     * Callbacks that carry device ids from the zone items, so the receiver can send the changes to
     * the zones.
     */
    public interface MultipleZoneVolumesListener
    {
        void onZoneVolumesChanged(SparseIntArray deviceIdsToVolume, boolean changeComplete);
        void onZonesMuted(ArrayList<Integer> deviceIdsToMute, boolean mute);
        void onVolumeViewTimeout(SparseIntArray deviceIdsToVolume, ArrayList<Integer> deviceIdsToMute, ArrayList<Integer> deviceIdsToUnmute);
        void onStartTrackingZoneVolumes();
        void onMultipleZonesSpeakerButtonClicked();
    }


    public MultipleZonesVolumeView(Context context)
    {
        super(context);
    }

    public MultipleZonesVolumeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MultipleZonesVolumeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public MultipleZonesVolumeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setMultipleZoneVolumesListener(MultipleZoneVolumesListener l)
    {
        mMultipleZoneVolumesListener = l;
    }

    /**
     * items must be non-null because its size is read at once. Calling init again replaces the
     * aggregate item and the base view listener.
     */
    public void init(List<AudioZoneVolumeAdapterItem> items, InactivityTrackingFrameLayout inactivityLayout)
    {
        mItems = items;

        mMultipleZonesItem = new AudioZoneItem();

        setSpeakerCount(mItems.size());
        setListener(new Listener()
        {
            @Override
            public void onStartTrackingVolume()
            {
                if (mMultipleZoneVolumesListener != null)
                {
                    mMultipleZoneVolumesListener.onStartTrackingZoneVolumes();
                }
            }

            @Override
            public void onVolumeChanged(int volumePercent)
            {
                handleVolumeChanged(volumePercent, false);
            }

            @Override
            public void onStopTrackingVolume(int volumePercent)
            {
                handleVolumeChanged(volumePercent, true);
            }

            @Override
            public void onMuteClicked(boolean mute)
            {
                handleMuteClicked(mute);
            }
            @Override
            public void onSpeakerButtonClicked()
            {
                if (mMultipleZoneVolumesListener != null)
                {
                    mMultipleZoneVolumesListener.onMultipleZonesSpeakerButtonClicked();
                }
            }
        });


        // Listen for inactivity timeout
        if (inactivityLayout != null)
        {
            // The layout gets this view and the value 1800, and calls onTimeout back through
            // TimeoutListener.
            inactivityLayout.setListener(this, 1800);
        }

        update();
    }

    public void update()
    {
        if (mMultipleZonesItem != null)
        {
            // Starts true, so an empty item list counts as all-muted with volume 0.
            boolean allMuted = true;
            int maxVolume = 0;
            for (AudioZoneVolumeAdapterItem item : mItems)
            {
                if (!item.isMuted())
                {
                    allMuted = false;
                }
                maxVolume = Math.max(maxVolume, item.getVolume());
            }

            // Example: items at 30 (muted) and 70 (unmuted) give allMuted false and maxVolume 70.
            // The base view is refreshed below even when nothing changed.
            if (allMuted != mMultipleZonesItem.isMuted() || maxVolume != mMultipleZonesItem.getVolume())
            {
                mMultipleZonesItem.setMute(allMuted);
                mMultipleZonesItem.setVolume(maxVolume);
            }

            update(mMultipleZonesItem);
        }
    }

    public boolean isMuted()
    {
        return mMultipleZonesItem != null && mMultipleZonesItem.isMuted();
    }

    public int getVolume()
    {
        return mMultipleZonesItem != null ? mMultipleZonesItem.getVolume() : 0;
    }

    /**
     * Only items whose mute state differs are changed and reported. Asking for the current state
     * therefore sends no callback, though the aggregate is still set.
     */
    public void handleMuteClicked(boolean mute)
    {
        ArrayList<Integer> deviceIdsToMute = new ArrayList<>();

        if (mMultipleZonesItem != null)
        {
            mMultipleZonesItem.setMute(mute);
            for (AudioZoneVolumeAdapterItem item : mItems)
            {
                if (item.isMuted() != mute)
                {
                    item.setMute(mute);
                    deviceIdsToMute.add(item.getZone().getDeviceId());
                }
            }
        }

        if (mMultipleZoneVolumesListener != null && !deviceIdsToMute.isEmpty())
        {
            mMultipleZoneVolumesListener.onZonesMuted(deviceIdsToMute, mute);
        }
    }

    /**
     * Applies the slider's change as a delta rather than a value, which keeps the spread between
     * zones until clamping. Example: aggregate 70, zones 30 and 70, slider to 50 gives a delta of
     * -20, so the zones become 10 and 50. Slider to 20 gives -50, so the zones become 0 (clamped
     * from -20) and 20.
     */
    private void handleVolumeChanged(int percent, boolean changeComplete)
    {
        SparseIntArray deviceIdsToVolume = new SparseIntArray();

        if (mMultipleZonesItem != null)
        {
            // Determine the percentage difference from the aggregate volume to the new volume
            int volumeChangeDifference = percent - mMultipleZonesItem.getVolume();

            for (AudioZoneVolumeAdapterItem item : mItems)
            {
                // Apply the percentage difference to each individual zone
                int newVolume = item.getVolume() + volumeChangeDifference;

                // Set volume for each zone
                if (newVolume < 0)
                {
                    item.setVolume(0);
                }
                else if (newVolume > 100)
                {
                    item.setVolume(100);
                }
                else
                {
                    item.setVolume(newVolume);
                }

                deviceIdsToVolume.put(item.getZone().getDeviceId(), item.getVolume());
            }

            // The aggregate takes the slider value directly instead of being recomputed from the
            // clamped zones.
            mMultipleZonesItem.setVolume(percent);
        }

        // changeComplete is false while dragging and true on stop tracking. No callback is made
        // when there are no items.
        if (mMultipleZoneVolumesListener != null && deviceIdsToVolume.size() > 0)
        {
            mMultipleZoneVolumesListener.onZoneVolumesChanged(deviceIdsToVolume, changeComplete);
        }
    }

    @Override
    public void onTimeout()
    {
        SparseIntArray deviceIdsToVolume = new SparseIntArray();
        ArrayList<Integer> deviceIdsToMute = new ArrayList<>();
        ArrayList<Integer> deviceIdsToUnmute = new ArrayList<>();

        // Check local mute & volume settings against those of each zone
        for (AudioZoneVolumeAdapterItem item : mItems)
        {
            if (item.getZone().getVolume() != item.getVolume())
            {
                deviceIdsToVolume.put(item.getZone().getDeviceId(), item.getVolume());
            }

            // Mute and unmute lists are exclusive per item; an item whose mute state matches its
            // zone is in neither.
            if (item.isMuted() && !item.getZone().isMuted())
            {
                deviceIdsToMute.add(item.getZone().getDeviceId());
            }
            else if (!item.isMuted() && item.getZone().isMuted())
            {
                deviceIdsToUnmute.add(item.getZone().getDeviceId());
            }
        }

        if (mMultipleZoneVolumesListener != null)
        {
            // Called whenever a listener is set, even when all three collections are empty.
            mMultipleZoneVolumesListener.onVolumeViewTimeout(deviceIdsToVolume, deviceIdsToMute, deviceIdsToUnmute);
        }
    }
}
