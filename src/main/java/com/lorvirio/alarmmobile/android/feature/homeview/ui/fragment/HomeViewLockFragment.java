/*
 * Dialog opened from the floor-plan screen for a single lock, in the same pattern as the garage
 * dialog. newInstance stores the device id in arguments built by the shared base class. The
 * overrides supply the lock presenter, a state adapter polled by the application's polling
 * manager, and a buttons adapter. This fragment is the buttons adapter's click listener, so taps
 * come back here and are forwarded to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.locks.adapters.LockButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClient;
import com.lorvirio.alarmmobile.android.feature.locks.presenter.LockPresenter;
import com.lorvirio.alarmmobile.android.feature.locks.presenter.LockPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.locks.ui.view.CommandLockView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.LockStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class HomeViewLockFragment extends HomeViewCommandDeviceFragment<LockClient, CommandLockView, LockPresenter, LockStateAdapter>
        implements ButtonsAdapter.CommandButtonClickListener, CommandLockView
{
    /**
     * HomeViewFragment calls this with the id of the matching item in the cached locks list.
     */
    public static HomeViewLockFragment newInstance(int deviceId)
    {
        HomeViewLockFragment fragment = new HomeViewLockFragment();
        Bundle args = HomeViewCommandDeviceFragment.buildBasicHomeViewDialogArguments(deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public LockPresenterImpl createPresenter()
    {
        return new LockPresenterImpl(getAlarmApplication());
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_locks;
    }

    @Override
    public LockStateAdapter getDeviceStateAdapter()
    {
        // The simple device view is kept current by the application's polling manager; the last
        // argument is passed as null.
        return new LockStateAdapter(getActivity(), new SimpleDeviceView(getActivity()), getAlarmApplication().getUberPollingManager(), null);
    }

    @Override
    public ButtonsAdapter getButtonsAdapter()
    {
        return new LockButtonsAdapter(getActivity(), new CommandButtonsView(getActivity()), this);
    }

    @Override
    public void commandButtonClicked(CommandButton button)
    {
        // The presenter receives only the button's position, not the CommandButton itself.
        getPresenter().onCommandButtonPress(button.getButtonPosition());
    }

}
