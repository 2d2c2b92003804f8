/*
 * Inflates a bar of five playback controls (play, speed, scale, calendar, fullscreen) and forwards
 * each click to one optional SvrButtonListener. The view keeps no playback state of its own. The
 * owner sets what it shows from outside: setPlayingState swaps the play/pause icon,
 * setSpeedButtonState and setScaleButtonState set the labels, and the selected setters toggle
 * highlights. setEnabled passes the flag down to each button.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.net.R;

public class SVRButtonsView extends LinearLayout
{
	/**
	 * Kept so setSpeedButtonState can load its format string.
	 */
	private Context mContext;
	private ImageView mPlayButton;
	private TextView mSpeedButton;
	private TextView mScaleButton;
	/**
	 * Stays null until setSvrButtonListener is called, and every click handler checks for null, so
	 * earlier clicks are dropped.
	 */
	private SvrButtonListener mSvrButtonListener;
	private ImageView mCalendarButton;
	private ImageView mFullscreenButton;

	public SVRButtonsView(final Context context)
	{
		super(context);
		init(context);
	}

	public SVRButtonsView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SVRButtonsView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public SVRButtonsView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * All four constructors end here. With this as the root, inflate attaches the layout and
	 * returns this, so the lookups search our own children.
	 */
	private void init(final Context context)
	{
		final View view = inflate(context, R.layout.svr_buttons_view, this);
		mContext = context;
		mPlayButton = (ImageView) view.findViewById(R.id.svr_play_button);
		mSpeedButton = (TextView) view.findViewById(R.id.svr_playback_speed_button);
		mScaleButton = (TextView) view.findViewById(R.id.svr_scale_button);
		mCalendarButton = (ImageView) view.findViewById(R.id.svr_calendar_button);
		mFullscreenButton = (ImageView) view.findViewById(R.id.svr_fullscreen_button);
		// Must run after the five fields are assigned, since each handler is attached to one of
		// them.
		initClickListeners();
	}

	public void setSvrButtonListener(final SvrButtonListener svrButtonListener)
	{
		// Holds a single listener, so a new one replaces the old and null detaches it.
		mSvrButtonListener = svrButtonListener;
	}

	/**
	 * Each handler reads mSvrButtonListener when the click happens, so a listener set later still
	 * gets clicks.
	 */
	private void initClickListeners()
	{
		mPlayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mSvrButtonListener != null)
				{
					mSvrButtonListener.onPlayButtonClicked();
				}
			}
		});
		mSpeedButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mSvrButtonListener != null)
				{
					mSvrButtonListener.onSpeedButtonClicked();
				}
			}
		});
		mScaleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mSvrButtonListener != null)
				{
					mSvrButtonListener.onScaleButtonClicked();
				}

			}
		});
		mCalendarButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mSvrButtonListener != null)
				{
					mSvrButtonListener.onCalendarButtonClicked();
				}
			}
		});
		mFullscreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mSvrButtonListener != null)
				{
					mSvrButtonListener.onFullscreenButtonClicked();
				}
			}
		});
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// A ViewGroup does not pass setEnabled to its children, so each button is set by hand
		// below.
		super.setEnabled(enabled);
		mPlayButton.setEnabled(enabled);
		mSpeedButton.setEnabled(enabled);
		mScaleButton.setEnabled(enabled);
		mCalendarButton.setEnabled(enabled);
		mFullscreenButton.setEnabled(enabled);
	}

	/**
	 * CONNECTING shows pause like PLAYING, and DISCONNECTING shows play like STOPPED. Any other
	 * state leaves the icon as it is, and a null state throws NullPointerException at the switch.
	 */
	public void setPlayingState(final SVRState playingState)
	{
		switch (playingState)
		{
			case PLAYING:
				mPlayButton.setImageResource(R.drawable.icn_pause);
				break;
			case CONNECTING:
				mPlayButton.setImageResource(R.drawable.icn_pause);
				break;
			case DISCONNECTING:
				mPlayButton.setImageResource(R.drawable.icn_play);
				break;
			case STOPPED:
				mPlayButton.setImageResource(R.drawable.icn_play);
				break;
		}
	}


	public void setSpeedButtonSelected(boolean isSelected)
	{
		mSpeedButton.setSelected(isSelected);
	}

	public void setScaleButtonSelected(boolean isSelected)
	{
		mScaleButton.setSelected(isSelected);
	}

	public void setCalendarButtonSelected(boolean isSelected)
	{
		mCalendarButton.setSelected(isSelected);
	}

	public void setSpeedButtonState(int increment)
	{
		// The increment is formatted into the svr_playback_speed_x resource with the default
		// locale, so that resource decides how a value like 2 reads.
		mSpeedButton.setText(String.format(mContext.getString(R.string.svr_playback_speed_x), increment));
	}

	/**
	 * Any scale other than DAY or WEEK falls back to the hour label.
	 */
	public void setScaleButtonState(SVRScale svrScale)
	{
		switch (svrScale)
		{
			case HOUR:
				mScaleButton.setText(R.string.svr_timeline_scale_hour);
				break;
			case DAY:
				mScaleButton.setText(R.string.svr_timeline_scale_day);
				break;
			case WEEK:
				mScaleButton.setText(R.string.svr_timeline_scale_week);
				break;
			default:
				mScaleButton.setText(R.string.svr_timeline_scale_hour);
				break;
		}
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface SvrButtonListener
	{
		void onPlayButtonClicked();

		void onSpeedButtonClicked();

		void onScaleButtonClicked();

		void onFullscreenButtonClicked();

		void onCalendarButtonClicked();
	}
}
