/*
 * Shows the customer's digital locker items in a list. On resume it sets up the list and the add
 * button, then fills items from memory or from the application's cached response and requests
 * fresh items. onUpdate replaces the list with the server's items and redraws. The item list is
 * the state that clicks index into.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.util.List;

public class DigitalLockerPresenterImpl extends AlarmPresenterImpl<DigitalLockerView, DigitalLockerClient> implements DigitalLockerPresenter
{
    //region Member Variables
    private List<DigitalLockerItem> itemsList;
    //endregion

    //region Constructors
    public DigitalLockerPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }
    //endregion

    //region Lifecycle
    @Override
    public void onResume()
    {
        getView().initializeRecyclerView();
        getView().initFab();
        initItems();
    }
    //endregion

    //region AlarmApp Methods
    private void initItems()
    {
        // First resume: cached items are shown if present, and a request is sent either way. Later
        // resumes only redraw from memory and send no request.
        if (itemsList == null)
        {
            GetDigitalLockerResponse cachedResponse = mAlarmApplication.getCachedResponse(GetDigitalLockerResponse.class);
            if (cachedResponse != null)
            {
                itemsList = cachedResponse.getItemList();
                updateItems();
            }
            requestItems();
        }
        else
        {
            updateItems();
        }
    }

    private void updateItems()
    {
        // A null list and an empty list are treated alike and show the no-items text. Both
        // branches hide the progress bar and show the add button.
        if (itemsList == null || itemsList.size() == 0)
        {
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(true);
            getView().showFab(true);
        }
        else
        {
            getView().setProgressBarVisible(false);
            getView().setNoItemsTextVisible(false);
            getView().showFab(true);
            getView().setListItems(itemsList);
        }
    }
    //endregion

    //region View Methods
    @Override
    public void itemClicked(int itemPosition) {
        // The position must be a valid index into the current list; this throws if the list is
        // null or the index is out of range.
        getView().launchEditItemFragment(itemsList.get(itemPosition));
    }

    @Override
    public void createNewDigitalLockerItem() {
        getView().launchAddItemFragment();
    }
    //endregion

    //region Client Methods
    private void requestItems() {
        int customerId = mAlarmApplication.getSelectedCustomerId();

        // Only send the request if the user has a valid customer id.
        if (customerId != -1) {
            getClient().requestItems(customerId);
        }
    }
    //endregion

    //region Response Methods
    @Override
    public <T extends BaseResponse> void onUpdate(T baseModel, Bundle arguments) {
        // Casts without checking, so only a GetDigitalLockerResponse may arrive here. The list is
        // replaced outright, not merged.
        itemsList = ((GetDigitalLockerResponse) baseModel).getItemList();
        updateItems();
    }
    //endregion

    //region Client Creation
    @Override
    protected DigitalLockerClient createClient()
    {
        return new DigitalLockerClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
    //endregion
}
