package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;

/**
 * Base adapter for devices shown with a seek bar. The defaults describe a device with no seek bar.
 * Subclasses override the getters they need.
 */
public abstract class SeekBarDeviceStateAdapter extends MultiStateItemDeviceAdapter<SeekBarDeviceView>
{
	public interface SeekBarChangeListener
	{
		void seekBarChanged(int progress);

		void onStopTrackingTouch(int progress);
	}

	protected SeekBarDeviceStateAdapter(Context context,
						   SeekBarDeviceView deviceView,
						   UberPollingManager uberPollingManager,
						   MultiStateItem multiStateItem,
						   SeekBarChangeListener seekBarChangeListener)
	{
		super(context, deviceView, uberPollingManager, multiStateItem);
		// The listener is attached to the view at construction, so seek bar events flow to it
		// before any update.
		deviceView.setSeekBarChangeListener(seekBarChangeListener);
	}


	/**
	 * Does this device have a seek bar
	 *
	 * @return true if the device has a seek bar
	 */
	public boolean deviceHasSeekBar()
	{
		return false;
	}

	/**
	 * Determine the current seek bar position
	 *
	 * @return progress of the seek bar
	 */
	public int getSeekBarValue()
	{
		// The sentinel -1 is passed straight to SeekBar.setProgress, which clamps it to the bar's
		// minimum.
		return -1;
	}

	/**
	 * Has overridden color
	 *
	 * @return true if the adapter has a coloured seek bar
	 */
	public boolean hasColoredSeekbar()
	{
		return false;
	}

	public int getSeekBarColor()
	{
		// Only read when hasColoredSeekbar returns true.
		return -1;
	}
}
