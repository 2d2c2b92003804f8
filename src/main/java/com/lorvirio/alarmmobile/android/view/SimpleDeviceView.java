/*
 * Row view showing a device's name, status text, status glyph and malfunction glyph, all read from
 * a MultiStateItemDeviceAdapter. The constructor inflates through getView and caches the views in
 * init; subclasses override both to use a layout with extra views. setDeviceAdapter must be called
 * before update, which reads every value from the adapter. startPolling and clearPolling run a
 * pulse animation on the glyph and the status text, with at most one animation held at a time.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

public class SimpleDeviceView extends LinearLayout implements DeviceView<MultiStateItemDeviceAdapter>
{
	protected MultiStateItemDeviceAdapter mDeviceAdapter;
	private TextView mDeviceName;
	private TextView mDeviceStatus;
	private ImageView mDeviceGlyph;
	private ImageView mDeviceErrorGlyph;
	private LinearLayout mLayoutText;
	private ProgressPulseAnimation mProgressPulseAnimation;

	public SimpleDeviceView(Context context)
	{
		super(context);
		// getView and init can be overridden and run here inside the constructor, so a subclass's
		// overrides run before that subclass's own field initializers.
		View view = getView(context);

		init(view);
	}

	@Override
	public void setDeviceAdapter(MultiStateItemDeviceAdapter deviceAdapter)
	{
		mDeviceAdapter = deviceAdapter;
	}

	protected void init(View view)
	{
		mDeviceName = (TextView) view.findViewById(R.id.device_name);
		mDeviceGlyph = (ImageView) view.findViewById(R.id.device_glyph);
		mDeviceStatus = (TextView) view.findViewById(R.id.device_status);
		mDeviceErrorGlyph = (ImageView) view.findViewById(R.id.device_error_glyph);
		mLayoutText = (LinearLayout) view.findViewById(R.id.layout_text);
	}

	protected View getView(Context context)
	{
		return inflate(context, R.layout.simple_device_view, this);
	}

	@Override
	public void update()
	{
		mDeviceName.setText(mDeviceAdapter.getDeviceName());
		mDeviceStatus.setText(mDeviceAdapter.getDeviceStatusText());
		mDeviceStatus.setTextColor(mDeviceAdapter.getDeviceStatusColor());

		// The same status color is used for the text and the glyph tint, so the two stay matched.
		mDeviceGlyph.setImageResource(mDeviceAdapter.getDeviceStatusGlyph());
		BrandingUtils.setHDImageViewTint(mDeviceGlyph, mDeviceAdapter.getDeviceStatusColor());

		mDeviceErrorGlyph.setVisibility(mDeviceAdapter.isDeviceInMalfunction() ? View.VISIBLE : View.GONE);
		// The tint is set even when the glyph is hidden, so it is already right if it later
		// becomes visible.
		BrandingUtils.setImageViewTint(mDeviceErrorGlyph, mDeviceAdapter.getMalfunctionColor());
	}

	@Override
	public void startPolling()
	{
		// Each call stops an earlier animation before creating a new one.
		clearPolling();
		mProgressPulseAnimation = new ProgressPulseAnimation(mDeviceGlyph, mDeviceStatus);
		mProgressPulseAnimation.start();
	}

	@Override
	public void clearPolling()
	{
		if (mProgressPulseAnimation != null)
		{
			mProgressPulseAnimation.stop(true);
			// Nulling the field makes a repeated clearPolling do nothing.
			mProgressPulseAnimation = null;
		}
	}
}
