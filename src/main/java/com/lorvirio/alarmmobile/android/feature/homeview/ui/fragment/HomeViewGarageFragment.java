/*
 * Dialog opened from the floor-plan screen for a single garage door. newInstance stores the device
 * id in arguments built by the shared base class. The overrides then supply the garage presenter,
 * a state adapter and a buttons adapter for the base class to assemble. Button taps return to this
 * fragment, acting as the click listener, and are forwarded to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.adapters.GarageStateAdapter;
import com.lorvirio.alarmmobile.android.feature.garage.client.GarageClient;
import com.lorvirio.alarmmobile.android.feature.garage.presenter.GaragePresenter;
import com.lorvirio.alarmmobile.android.feature.garage.presenter.GaragePresenterImpl;
import com.lorvirio.alarmmobile.android.feature.garage.ui.view.CommandGarageView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class HomeViewGarageFragment extends HomeViewCommandDeviceFragment<GarageClient, CommandGarageView, GaragePresenter, GarageStateAdapter>
        implements ButtonsAdapter.CommandButtonClickListener, CommandGarageView
{
    /**
     * HomeViewFragment calls this with the id of the matching item in the cached garage-door list.
     */
    public static HomeViewGarageFragment newInstance(int deviceId)
    {
        HomeViewGarageFragment fragment = new HomeViewGarageFragment();
        Bundle args = HomeViewCommandDeviceFragment.buildBasicHomeViewDialogArguments(deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public GaragePresenterImpl createPresenter()
    {
        return new GaragePresenterImpl(getAlarmApplication());
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_garage;
    }

    @Override
    public GarageStateAdapter getDeviceStateAdapter()
    {
        // The state view is fed by the application's polling manager; the last argument is passed
        // as null.
        return new GarageStateAdapter(getActivity(), new SimpleDeviceView(getActivity()), getAlarmApplication().getUberPollingManager(), null);
    }

    @Override
    public ButtonsAdapter getButtonsAdapter()
    {
        return new GarageButtonsAdapter(getActivity(), new CommandButtonsView(getActivity()), this);
    }

    @Override
    public void commandButtonClicked(final CommandButton button)
    {
        // The presenter receives only the button's position, not the CommandButton itself.
        getPresenter().onCommandButtonPress(button.getButtonPosition());
    }
}
