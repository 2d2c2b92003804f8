/*
 * Gives the shared ButtonsAdapter the lock feature's button resources and exactly two button ids,
 * 0 and 1.
 */
package com.lorvirio.alarmmobile.android.feature.locks.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.LockButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class LockButtonsAdapter extends ButtonsAdapter
{
    public LockButtonsAdapter(final Context context, final CommandButtonsView dialogView, final CommandButtonClickListener listener)
    {
        super(context, dialogView, listener);
    }

    @Override
    protected BaseResourcesCollection getButtonResources(final Context context)
    {
        return new LockButtonResourcesCollection(context);
    }

    @Override
    protected int[] getButtonIdsList()
    {
        // LockPresenterImpl.onCommandButtonPress switches on these same values, so any other id
        // would be ignored there.
        return new int[] { 0, 1 };
    }
}
