/*
 * Declares the calls a digital locker screen offers its presenter: set up the list and the add
 * button, fill the list, show or hide the progress bar, the empty message and the button, and open
 * add or edit screens.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;

import java.util.List;

public interface DigitalLockerView extends AlarmView<DigitalLockerPresenter> {
    void initFab();

    void showFab(boolean showFab);


    void initializeRecyclerView();

    void launchAddItemFragment();

    void launchEditItemFragment(final DigitalLockerItem digitalLockerItem);

    void setListItems(final List<DigitalLockerItem> items);

    void setNoItemsTextVisible(boolean visible);

    void setProgressBarVisible(boolean visible);

}
