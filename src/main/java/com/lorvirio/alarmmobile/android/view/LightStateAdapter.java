/*
 * Supplies a light's display state to a SeekBarDeviceView. Status colour, text and glyph are all
 * looked up in LightItemResourcesCollection by the item's status code, and the seek bar appears
 * only for lights that ask for a dimmer. The item is the base class's mItem, cast back to
 * LightItem when light-specific fields are needed.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.lights.ui.view.LightItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;

public class LightStateAdapter extends SeekBarDeviceStateAdapter {
    /**
     * Holds resource tuples of colour, string and icon, keyed by the light's status code.
     */
    private LightItemResourcesCollection mLightItemRes;

    public LightStateAdapter(Context context, SeekBarDeviceView deviceView, UberPollingManager updateManager,
                             LightItem lightItem, SeekBarChangeListener seekBarChangeListener) {
        super(context, deviceView, updateManager, lightItem, seekBarChangeListener);

        mLightItemRes = new LightItemResourcesCollection(context);
    }

    @Override
    public int getDeviceStatusColor() {
        return mLightItemRes.getResTuple(getDeviceStatus()).color;
    }

    public int getDeviceStatus() {
        return mItem.getItemStatus();
    }

    @Override
    public String getDeviceStatusText() {
        return mLightItemRes.getResTuple(getDeviceStatus()).str;
    }

    @Override
    public int getDeviceStatusGlyph() {
        return mLightItemRes.getResTuple(getDeviceStatus()).iconHd;
    }

    @Override
    public boolean isPolling() {
        return false;
    }

    @Override
    public int getMalfunctionColor() {
        return mContext.getResources().getColor(R.color.alert_orange);
    }


    @Override
    public boolean deviceHasSeekBar() {

        // A null item gives no seek bar, as does a light whose dimmer flag is off.
        LightItem lightItem = getLightItem();
        if (lightItem == null) {
            return false;
        }

        if (lightItem.shouldShowDimmerIfSupported()) {
            return true;
        }

        return false;
    }

    @Override
    public int getSeekBarValue() {
        LightItem lightItem = getLightItem();

        // A level of 99 is shown as fully on.
        if (lightItem.getLightLevel() == 99) {
            return 100;
        }

        // Other levels pass through unchanged; for example, 40 stays 40.
        return lightItem.getLightLevel();
    }

    @Override
    public boolean hasColoredSeekbar() {
        // The seek bar is coloured exactly when one is shown, using the same status colour as the
        // rest of the view.
        return deviceHasSeekBar();
    }

    @Override
    public int getSeekBarColor() {
        return getDeviceStatusColor();
    }

    private LightItem getLightItem() {
        return (LightItem) mItem;
    }
}
