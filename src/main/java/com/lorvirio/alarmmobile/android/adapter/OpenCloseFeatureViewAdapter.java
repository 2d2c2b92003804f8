/*
 * Base adapter that links a feature view to a list of multi-state devices and tracks which of them
 * are checked. getDevices wraps each item through the subclass's
 * getMultiStateDeviceForMultiStateItem and caches the wrappers, and the selection and status
 * queries read that cache. A check change updates the shared selected-id list, the wrapper and the
 * listener together. update swaps in new items and rebuilds the cache before refreshing the view.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.MultiStateDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.view.BaseFeatureView;

import java.util.ArrayList;

public abstract class OpenCloseFeatureViewAdapter {

    protected BaseFeatureView                           mDeviceView;
    protected UberPollingManager                        mUberPollingManager;
    protected ArrayList<Integer>                        mSelectedCheckBoxesIds;
    protected ArrayList<MultiStateDeviceItemWrapper>    mMultiStateDeviceItemWrapperArrayList;
    protected OpenCloseFeatureViewListener              mOpenCloseFeatureViewListener;
    protected ArrayList<MultiStateItem>                 mDeviceItems;
    protected Context                                   mContext;

    public OpenCloseFeatureViewAdapter(Context context,
                                       BaseFeatureView view,
                                       UberPollingManager polingManager,
                                       ArrayList<MultiStateItem> deviceItems,
                                       ArrayList<Integer> selectedCheckBoxesIds,
                                       OpenCloseFeatureViewListener listener)
    {
        mDeviceView             = view;
        // The view's build runs last, after every field is assigned and the view already holds
        // this adapter.
        mDeviceView.setDeviceAdapter(this);
        mContext                = context;
        mUberPollingManager     = polingManager;
        mOpenCloseFeatureViewListener  = listener;
        mDeviceItems            = deviceItems;
        // The caller's own list is kept, so ids added or removed below are visible to whoever
        // passed it in.
        mSelectedCheckBoxesIds  = selectedCheckBoxesIds;

        mDeviceView.build();
    }

    protected abstract MultiStateDeviceItemWrapper getMultiStateDeviceForMultiStateItem(MultiStateItem multiStateItem);

    public ArrayList<MultiStateDeviceItemWrapper> getDevices()
    {
        if(mMultiStateDeviceItemWrapperArrayList == null)
        {
            mMultiStateDeviceItemWrapperArrayList = new ArrayList<>();

            for (MultiStateItem multiStateItem : mDeviceItems)
            {
                mMultiStateDeviceItemWrapperArrayList.add(getMultiStateDeviceForMultiStateItem(multiStateItem));
            }
        }

        return mMultiStateDeviceItemWrapperArrayList;
    }


    public ArrayList<Integer> getSelectedDevicesIds()
    {
        ArrayList<Integer> results = new ArrayList<>();

        // Reads the cached wrappers directly, so getDevices or update must have run first.
        for(MultiStateDeviceItemWrapper device : mMultiStateDeviceItemWrapperArrayList)
        {
            if(device.isChecked())
            {
                results.add(device.getId());
            }
        }

        return results;
    }

    public void uncheckAllDevices()
    {
        // With a single device nothing is unchecked, and before the wrappers exist there is
        // nothing to clear.
        if(mDeviceItems.size() == 1 || mMultiStateDeviceItemWrapperArrayList == null)
        {
            return;
        }

        for (int i = 0; i < mMultiStateDeviceItemWrapperArrayList.size(); i++)
        {
            // Going through checkBoxAtPositionChecked keeps the id list, the wrapper and the
            // listener in step for each device.
            checkBoxAtPositionChecked(i,
                                      false,
                                      mMultiStateDeviceItemWrapperArrayList.get(i).getId());
        }
    }

    public void checkBoxAtPositionChecked(int position, boolean isChecked, int  deviceId)
    {
        if(isChecked && !mSelectedCheckBoxesIds.contains(deviceId))
        {
            mSelectedCheckBoxesIds.add(deviceId);
        }
        else if (!isChecked && mSelectedCheckBoxesIds.contains(deviceId))
        {
            // Removes by index via indexOf, because calling remove with an int would treat
            // deviceId as a position, not as a value.
            mSelectedCheckBoxesIds.remove(mSelectedCheckBoxesIds.indexOf(deviceId));
        }

        mMultiStateDeviceItemWrapperArrayList.get(position).setChecked(isChecked);
        // The wrapper and listener are updated even when the id list was already in the requested
        // state.
        mOpenCloseFeatureViewListener.onDeviceChecked(position, isChecked, deviceId);
    }

    // device status 2 is closed, 3 is opened
    public boolean allCheckedReadersAreEitherClosedOrOpened()
    {
        if( mMultiStateDeviceItemWrapperArrayList == null)
        {
            return true;
        }

        // Unchecked devices are skipped, so a list with nothing checked returns true. Checked
        // devices with statuses 2 and 3 pass, while one checked device with status 1 makes the
        // result false.
        for(MultiStateDeviceItemWrapper device : mMultiStateDeviceItemWrapperArrayList)
        {
            if(device.isChecked()
                && device.getDeviceStatus() != 2
                && device.getDeviceStatus() != 3)
            {
                return false;
            }
        }

        return true;
    }

    public boolean allCheckedDevicesAreClosed()
    {
        if( mMultiStateDeviceItemWrapperArrayList == null)
        {
            return true;
        }

        for(MultiStateDeviceItemWrapper device : mMultiStateDeviceItemWrapperArrayList)
        {
            if(device.isChecked() && device.getDeviceStatus() != 2)
            {
                return false;
            }
        }

        return true;
    }

    public boolean allCheckedDevicesAreOpened()
    {
        if( mMultiStateDeviceItemWrapperArrayList == null)
        {
            return true;
        }

        for(MultiStateDeviceItemWrapper device : mMultiStateDeviceItemWrapperArrayList)
        {
            if(device.isChecked() && device.getDeviceStatus() != 3)
            {
                return false;
            }
        }

        return true;
    }

    public void update(ArrayList<MultiStateItem> multiStateItemsList)
    {
        if(multiStateItemsList != null)
        {
            mDeviceItems                            = multiStateItemsList;
            // Clearing the cache forces getDevices to wrap the new items instead of returning the
            // old wrappers; the selected-id list is kept unchanged.
            mMultiStateDeviceItemWrapperArrayList   = null;

            mMultiStateDeviceItemWrapperArrayList = getDevices();

            mDeviceView.update();
        }
    }

    public interface OpenCloseFeatureViewListener
    {
        void onDeviceChecked(int position, boolean isChecked, int deviceId);
    }

}
