/*
 * Adapts reader items to the open/close feature view, supplying only the per-item wrapper. Each
 * MultiStateItem becomes a ReaderDeviceItemWrapper, which receives the selection flag computed
 * below.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.OpenCloseFeatureViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.MultiStateDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.view.BaseFeatureView;

import java.util.ArrayList;

public class ReaderFeatureViewAdapter extends OpenCloseFeatureViewAdapter
{
    public ReaderFeatureViewAdapter(Context context, BaseFeatureView baseFeatureView, UberPollingManager uberPollingManager, ArrayList<MultiStateItem> deviceItems, ArrayList<Integer> selectedCheckBoxesIds, OpenCloseFeatureViewListener listener)
    {
        super(context, baseFeatureView, uberPollingManager, deviceItems, selectedCheckBoxesIds, listener);
    }


    @Override
    protected MultiStateDeviceItemWrapper getMultiStateDeviceForMultiStateItem(MultiStateItem multiStateItem)
    {
        // A lone reader counts as selected even when no check box id is stored, so a single-reader
        // list always acts on it. With two or more readers, selection comes from the stored check
        // box ids.
        boolean isReaderSelected = mDeviceItems.size() == 1 || mSelectedCheckBoxesIds.contains(multiStateItem.getItemId());
        return new ReaderDeviceItemWrapper(multiStateItem, isReaderSelected, mUberPollingManager, mContext);
    }
}
