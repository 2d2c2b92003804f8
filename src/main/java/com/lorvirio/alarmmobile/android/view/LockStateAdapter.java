/*
 * Adapts a lock item to a simple device view. Status colour, text and glyph come from a lock
 * resource collection keyed by the current status, and taps are forwarded as lock clicks. While
 * the polling manager lists this lock as polling, the status shown is the desired state held by
 * the polling manager rather than the item's last reported state.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.LockItemResourcesCollection;

public class LockStateAdapter extends MultiStateItemDeviceAdapter
{
    public interface LockClickListener
    {
        void lockClicked(int state);

    }

    private LockItemResourcesCollection mLockItemRes;

    public LockStateAdapter(
            Context context,
            SimpleDeviceView deviceView,
            UberPollingManager uberPollingManager,
            LockItem item)
    {
        super(context, deviceView, uberPollingManager, item);

        mLockItemRes = new LockItemResourcesCollection(context);
    }

    public void setLockClickListener(final LockClickListener listener)
    {
        getSimpleDeviceView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Taps on locks without remote control are ignored; otherwise the listener gets
                // the state currently shown, which during polling is the desired state.
                if (mItem.supportsRemoteControl())
                {
                    listener.lockClicked(getDeviceStatus());
                }
            }
        });
    }

    @Override
    public int getDeviceStatusColor() {
        return mLockItemRes.getResTuple(getDeviceStatus()).color;
    }

    public int getDeviceStatus()
    {
        return isPolling()
                ? mUberPollingManager.getDesiredLockState(mItem.getItemId())
                : mItem.getItemStatus();
    }

    @Override
    public String getDeviceStatusText()
    {
        return mLockItemRes.getResTuple(getDeviceStatus()).str;
    }

    @Override
    public int getDeviceStatusGlyph()
    {
        return mLockItemRes.getResTuple(getDeviceStatus()).iconHd;
    }

    @Override
    public boolean isPolling()
    {
        // Membership is checked against the polling manager's current list on each call, so the
        // status returns to the item's own state as soon as the id leaves that list.
        return mUberPollingManager.getPollingLockIds().contains(mItem.getItemId());
    }

    @Override
    public int getMalfunctionColor()
    {
        return mContext.getResources().getColor(R.color.alert_orange);
    }
}
