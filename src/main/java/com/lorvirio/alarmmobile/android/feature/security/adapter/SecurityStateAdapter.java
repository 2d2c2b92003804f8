/*
 * Adapts one ArmingStateItem (a partition) to a SimpleDeviceView. The status text, color and glyph
 * are all looked up in an ArmingStateItemResourcesCollection by the one integer that
 * getDeviceStatus returns. While UberPollingManager lists the item's id among its polling
 * partitions, that integer is the manager's desired state for the partition, not the item's stored
 * status. A single-partition system is labelled with the generic system string instead of the
 * partition's name. Once a click listener is set, each click reports the item together with the
 * state currently shown.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.view.MultiStateItemDeviceAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class SecurityStateAdapter<D extends SimpleDeviceView> extends MultiStateItemDeviceAdapter<D>
{
    public interface SecurityClickListener {
        void securityClicked(ArmingStateItem armingStateItem, ArmingStateEnum desiredState);
    }

    /**
     * When true, getDeviceName ignores the item's own name.
     */
    private boolean mIsSinglePartition;
    private ArmingStateItemResourcesCollection mArmingStateItemRes;

    @SuppressWarnings("WeakerAccess")
    public SecurityStateAdapter(Context context, D deviceView, UberPollingManager uberPollingManager, ArmingStateItem armingStateItem, boolean isSinglePartition)
    {
        super(context, deviceView, uberPollingManager, armingStateItem);

        // Built once here and reused by every status lookup below.
        mArmingStateItemRes = new ArmingStateItemResourcesCollection(context);

        mIsSinglePartition = isSinglePartition;
    }

    @SuppressWarnings("unused")
    public void setSecurityClickListener(final SecurityClickListener listener)
    {
        getSimpleDeviceView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The constructor hands the superclass an ArmingStateItem, which is what makes
                // this cast hold. The state passed is whatever getDeviceStatus returns, so during
                // polling the listener gets the pending target state, and fromInt turns an
                // unmatched code into UNKNOWN.
                listener.securityClicked((ArmingStateItem) mItem, ArmingStateEnum.fromInt(getDeviceStatus()));
            }
        });
    }

    @Override
    public String getDeviceName()
    {
        return mIsSinglePartition ? mContext.getString(R.string.system) : super.getDeviceName();
    }

    @Override
    public int getDeviceStatusColor()
    {
        return mArmingStateItemRes.getResTuple(getDeviceStatus()).color;
    }

    @Override
    public String getDeviceStatusText()
    {
        return mArmingStateItemRes.getResTuple(getDeviceStatus()).str;
    }

    // While polling, show the state the partition is being moved to
    public int getDeviceStatus()
    {
        // Both branches key on the same item id that isPolling checks, so the desired-state lookup
        // is only made for a partition the manager is polling.
        return isPolling() ? mUberPollingManager.getDesiredPartitionState(mItem.getItemId()).getValue(): mItem.getItemStatus();
    }

    @Override
    public int getDeviceStatusGlyph()
    {
        return mArmingStateItemRes.getResTuple(getDeviceStatus()).iconHd;
    }

    @Override
    public boolean isPolling()
    {
        return mUberPollingManager.getPollingPartitionIds().contains(mItem.getItemId());
    }

    @Override
    public int getMalfunctionColor()
    {
        return mContext.getResources().getColor(R.color.alert_orange);
    }
}
