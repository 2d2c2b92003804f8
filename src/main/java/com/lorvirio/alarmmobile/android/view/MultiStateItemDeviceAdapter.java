/*
 * Base for adapters that present one MultiStateItem in a device view. It holds the item and
 * exposes its name, id and malfunction flag, while subclasses supply status colour, glyph, text
 * and malfunction colour.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;

public abstract class MultiStateItemDeviceAdapter<D extends SimpleDeviceView> extends BaseDeviceStateAdapter<D>
{
    protected MultiStateItem mItem;

    public MultiStateItemDeviceAdapter(Context context, D deviceView, UberPollingManager uberPollingManager, MultiStateItem item)
    {
        super(context, deviceView, uberPollingManager);
        mItem = item;
        // mItem is assigned before the view receives this adapter, so any read the view makes
        // during that call already finds the item.
        mDeviceView.setDeviceAdapter(this);
    }

    public void setItemAndUpdate(MultiStateItem item)
    {
        mItem = item;
        // A null item is still stored, but update() is skipped.
        if (null != mItem)
        {
            update();
        }
    }

    public String getDeviceName()
    {
        return mItem.getItemName();
    }

    @Override
    public int getDeviceId()
    {
        return mItem.getItemId();
    }

    public boolean isDeviceInMalfunction()
    {
        return mItem.isInMalfunction();
    }

    protected SimpleDeviceView getSimpleDeviceView()
    {
        return null != mDeviceView ? (SimpleDeviceView) mDeviceView : null;
    }

    public abstract int getDeviceStatusColor();

    public abstract int getDeviceStatusGlyph();

    public abstract String getDeviceStatusText();

    public abstract int getMalfunctionColor();
}
