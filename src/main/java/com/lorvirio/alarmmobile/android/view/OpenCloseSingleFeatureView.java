/*
 * Shows a single open/close device as a centred column with a status image, name and status text,
 * all taken from the first device the feature adapter returns. setDeviceAdapter must be called
 * before build(), which fills all three and starts or clears the polling pulse. update() refreshes
 * the status text, colour, image and pulse but leaves the name as build set it.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.OpenCloseFeatureViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.MultiStateDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class OpenCloseSingleFeatureView extends BaseFeatureView
{
    private ImageView mDeviceImage;
    private TextView mDeviceName;
    private TextView mDeviceStatus;
    private OpenCloseFeatureViewAdapter mDeviceAdapter;
    private ProgressPulseAnimation mProgressPulseAnimation;

    public OpenCloseSingleFeatureView(Context context)
    {
        super(context);
        init(context);
    }

    public OpenCloseSingleFeatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public OpenCloseSingleFeatureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OpenCloseSingleFeatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        View view = inflate(context, R.layout.open_close_device_single_state, this);
        mDeviceImage = (ImageView) view.findViewById(R.id.current_state_icon);
        mDeviceName = (TextView) view.findViewById(R.id.device_name);
        mDeviceStatus = (TextView) view.findViewById(R.id.current_status_text);

        setLayoutParameters();
    }

    @Override
    public void build()
    {
        // Only the first device is shown; the adapter must return at least one, or get(0) throws.
        MultiStateDeviceItemWrapper item = mDeviceAdapter.getDevices().get(0);
        mDeviceName.setText(item.getDeviceName());

        mDeviceStatus.setText(item.getDeviceStatusText());
        mDeviceStatus.setTextColor(item.getDeviceStatusColor());

        // The glyph is requested with true and tinted with the HD tint helper, unlike the list
        // rows in the multi-device view.
        mDeviceImage.setImageResource(item.getDeviceStatusGlyph(true));
        BrandingUtils.setHDImageViewTint(mDeviceImage, item.getDeviceStatusColor());

        pollIfNeeded(item.isPollingForDevice());
    }

    @Override
    public void update()
    {
        MultiStateDeviceItemWrapper item = mDeviceAdapter.getDevices().get(0);
        mDeviceStatus.setText(item.getDeviceStatusText());
        mDeviceStatus.setTextColor(item.getDeviceStatusColor());
        mDeviceImage.setImageResource(item.getDeviceStatusGlyph(true));
        BrandingUtils.setHDImageViewTint(mDeviceImage, item.getDeviceStatusColor());

        // Runs on every update, so the pulse restarts on each refresh while polling and stops once
        // polling ends.
        pollIfNeeded(item.isPollingForDevice());
    }

    private void pollIfNeeded(boolean shouldPoll)
    {
        if (shouldPoll)
        {
            startPolling();
        }
        else
        {
            clearPolling();
        }
    }

    /**
     * Stops any running pulse before starting a new one, so only one animation runs at a time.
     */
    public void startPolling()
    {
        clearPolling();
        mProgressPulseAnimation = new ProgressPulseAnimation(mDeviceImage, mDeviceStatus);
        mProgressPulseAnimation.start();
    }

    /**
     * Does nothing when no pulse is running, so update can call it every time the device is not
     * polling.
     */
    public void clearPolling()
    {
        if (mProgressPulseAnimation != null)
        {
            mProgressPulseAnimation.stop(true);
            mProgressPulseAnimation = null;
        }
    }

    @Override
    public void setDeviceAdapter(OpenCloseFeatureViewAdapter adapter)
    {
        mDeviceAdapter = adapter;
    }

    private void setLayoutParameters()
    {
        // The view fills its parent's width, wraps its content height and stacks its children
        // vertically, centred horizontally.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // The 20 dp top gap is converted to pixels so it keeps the same size across screen
        // densities.
        int topPadding = ScreenUtils.dpToPixels(20.0F);
        setPaddingRelative(0, topPadding, 0, 0);
    }
}
