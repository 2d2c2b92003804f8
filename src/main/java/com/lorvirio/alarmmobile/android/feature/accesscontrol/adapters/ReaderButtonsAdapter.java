/*
 * Enables and disables the three reader command buttons (unlock, buzz open, lock) to match the
 * readers checked in a ReaderFeatureViewAdapter and the account's access level.
 * updateCommandButtons is the entry point: it picks a rule set from the AccessControlUtils account
 * checks. The helpers then build position-to-enabled maps that enableDisableButtons applies. If
 * any checked reader still has a buzz open being polled, every button is disabled. The maps
 * iterate over the current child count of mCommandButtonsView, so the buttons must already be laid
 * out when an update runs.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ReaderButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class ReaderButtonsAdapter extends ButtonsAdapter
{
    private PermissionsManager mPermissionsManager;
    private UberPollingManager mUberPollingManager;



    public ReaderButtonsAdapter(Context context, CommandButtonsView commandButtonsView, PermissionsManager permissionsManager, UberPollingManager uberPollingManager, CommandButtonClickListener commandButtonClickListener)
    {
        super(context, commandButtonsView, commandButtonClickListener);
        mPermissionsManager = permissionsManager;
        mUberPollingManager = uberPollingManager;
    }

    // Button positions: 0 = unlock, 1 = buzz open, 2 = lock
    @Override
    protected int[] getButtonIdsList()
    {
        return new int[]{0, 1, 2};
    }

    @Override
    protected BaseResourcesCollection getButtonResources(Context context)
    {
        return new ReaderButtonResourcesCollection(context);
    }

    /**
     * buttonToDisable selects a case rather than naming a button. 2 means every checked reader is
     * locked, 3 means every one is unlocked, and 0 means a mixed or unknown set. With no reader
     * checked, every button is enabled whatever the selector.
     */
    private void updateAllButtonsAllAccessAccount(int buttonToDisable, int numberOfCheckedReaders)
    {
         if (numberOfCheckedReaders == 0)
         {
             enableAllCommandButtons();
         }
         else if (buttonToDisable == 0)
        {
            disableAllCommandButtons();
        }
        else if (buttonToDisable == 2)
        {
            enableDisableButtons(buildOpenMap(numberOfCheckedReaders));
        }
        else if (buttonToDisable == 3)
        {
            enableDisableButtons(buildCloseMap());
        }
        else
        {
            disableAllCommandButtons();
        }
    }


    public void updateCommandButtons(ReaderFeatureViewAdapter readerFeatureViewAdapter)
    {
        // Checks run in order, so a full-access account takes the first branch even if a later
        // check would also match. A read-only account and an account matching no check both end
        // with all buttons disabled.
        if (AccessControlUtils.isFullAccessAccount(mPermissionsManager))
        {
            updateAllCommandButtons(readerFeatureViewAdapter);
        }
        else if (AccessControlUtils.isBuzzOpenOnlyAccount(mPermissionsManager))
        {
            updateCommandButtonsBuzzOnly(readerFeatureViewAdapter);
        }
        else if (AccessControlUtils.isReadOnlyAccount(mPermissionsManager))
        {
            disableAllCommandButtons();
        }
        else
        {
            disableAllCommandButtons();
        }
    }

    private void updateAllCommandButtons(ReaderFeatureViewAdapter readerFeatureViewAdapter)
    {
        // The polling check runs before the state checks, so an in-progress buzz open overrides
        // every other rule.
        for (int readerDeviceId : readerFeatureViewAdapter.getSelectedDevicesIds())
        {
            if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerDeviceId))
            {
                disableAllCommandButtons();
                return;
            }
        }
        if (readerFeatureViewAdapter.allCheckedDevicesAreClosed())
        {
            updateAllButtonsAllAccessAccount(2, readerFeatureViewAdapter.getSelectedDevicesIds().size());
        }
        else if (readerFeatureViewAdapter.allCheckedDevicesAreOpened())
        {
            updateAllButtonsAllAccessAccount(3, readerFeatureViewAdapter.getSelectedDevicesIds().size());
        }
        else if (readerFeatureViewAdapter.getSelectedDevicesIds().size() > 1 && readerFeatureViewAdapter.allCheckedReadersAreEitherClosedOrOpened())
        {
            enableAllButBuzzOpenButtons();
        }
        else
        {
            updateAllButtonsAllAccessAccount(0, readerFeatureViewAdapter.getSelectedDevicesIds().size());
        }

    }

    private void updateCommandButtonsBuzzOnly(ReaderFeatureViewAdapter readerFeatureViewAdapter)
    {
        // Buzz-open-only accounts may act on one reader at a time, so checking more than one
        // disables everything.
        if (readerFeatureViewAdapter.getSelectedDevicesIds().size() > 1)
        {
            disableAllCommandButtons();
        }
        else
        {
            for (int readerItemId : readerFeatureViewAdapter.getSelectedDevicesIds())
            {
                if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerItemId))
                {
                    disableAllCommandButtons();
                    return;
                }
            }
            // Buzz open is enabled only when the selection is not reported as all opened.
            if (readerFeatureViewAdapter.allCheckedDevicesAreOpened())
            {
                disableAllCommandButtons();
            }
            else
            {
                enableBuzzOpenOnlyButton();
            }
        }
    }


    private void enableAllButBuzzOpenButtons()
    {
        // Example with three buttons: positions 0 and 2 map to true and position 1 to false.
        SparseBooleanArray buttonsMap = new SparseBooleanArray();
        for (int i = 0; i < mCommandButtonsView.getChildCount(); i ++)
        {
            buttonsMap.put(i, i!= 1);
        }
        enableDisableButtons(buttonsMap);
    }

    private void enableBuzzOpenOnlyButton()
    {
        // Only position 1 is enabled, so buzz open is on while unlock and lock are off.
        SparseBooleanArray buttonsMap = new SparseBooleanArray();
        for (int i = 0; i < mCommandButtonsView.getChildCount(); i ++)
        {
            buttonsMap.put(i, i == 1);
        }
        enableDisableButtons(buttonsMap);
    }

    private SparseBooleanArray buildOpenMap(int numberOfCheckedReaders)
    {
        SparseBooleanArray openMap = new SparseBooleanArray();
        for (int i = 0; i < mCommandButtonsView.getChildCount(); i ++)
        {
            // Example: one checked locked reader enables unlock and buzz open (0 and 1), while two
            // or more enable only unlock (0).
            boolean isButtonEnabled = numberOfCheckedReaders == 1 ? i == 0 || i == 1 : i == 0;
            openMap.put(i, isButtonEnabled);
        }
        return openMap;
    }

    private SparseBooleanArray buildCloseMap()
    {
        SparseBooleanArray closeMap = new SparseBooleanArray();
        for (int i = 0; i < mCommandButtonsView.getChildCount(); i ++)
        {
            // When every checked reader is unlocked, only lock at position 2 is enabled.
            closeMap.put(i, i == 2);
        }
        return closeMap;
    }
}
