/*
 * Extends the simple device row with a seek bar and a label that shows its progress. The base
 * constructor inflates the layout through the overridden getView and then calls init, where the
 * extra views are found. update assumes the adapter given to setDeviceAdapter is a
 * SeekBarDeviceStateAdapter; it shows or hides the bar and copies in its value and optional color.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class SeekBarDeviceView extends SimpleDeviceView
{
	private LinearLayout mSeekBarLayout;
	private BrandedSeekBar mSeekBar;
	private TextView mSeekBarLabel;

	public SeekBarDeviceView(Context context)
	{
		super(context);
	}

	@Override
	protected void init(View view)
	{
		// This runs from the superclass constructor, before this class's constructor body. The
		// three fields have no initializers, so the values set here are not overwritten
		// afterwards.
		super.init(view);
		mSeekBarLayout = (LinearLayout) view.findViewById(R.id.seek_bar_layout);
		mSeekBar = (BrandedSeekBar) mSeekBarLayout.findViewById(R.id.seek_bar);
		mSeekBarLabel = (TextView) mSeekBarLayout.findViewById(R.id.seek_bar_label);
	}

	@Override
	protected View getView(Context context)
	{
		return inflate(context, R.layout.seekbar_device_view, this);
	}

	@Override
	public void update()
	{
		super.update();

		// If a plain MultiStateItemDeviceAdapter was set, this cast throws ClassCastException.
		SeekBarDeviceStateAdapter seekBarAdapter = ((SeekBarDeviceStateAdapter) mDeviceAdapter);

		mSeekBarLayout.setVisibility(seekBarAdapter.deviceHasSeekBar() ? View.VISIBLE : View.GONE);

		mSeekBar.setProgress(seekBarAdapter.getSeekBarValue());

		// The label is formatted from the bar's progress after setProgress has applied the
		// adapter's value, so it shows what the bar actually holds.
		mSeekBarLabel.setText(String.format(getResources().getString(R.string.seekbar_label), mSeekBar.getProgress()));

		if (seekBarAdapter.hasColoredSeekbar())
		{
			mSeekBar.setColor(seekBarAdapter.getSeekBarColor());
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		// Only the seek bar is dimmed, to half opacity when disabled.
		mSeekBar.setAlpha(enabled ? 1f : .5f);
	}

	public SeekBar getSeekBar()
	{
		return mSeekBar;
	}

	public void setSeekBarChangeListener(final SeekBarDeviceStateAdapter.SeekBarChangeListener listener)
	{
		getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// fromUser is ignored, so programmatic changes also reach the listener, including
				// the setProgress call in update.
				listener.seekBarChanged(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				listener.onStopTrackingTouch(seekBar.getProgress());
			}
		});
	}
}
