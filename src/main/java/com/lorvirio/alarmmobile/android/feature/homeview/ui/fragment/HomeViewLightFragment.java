/*
 * Dialog opened from the floor-plan screen for a single light. It follows the same pattern as the
 * garage and lock dialogs: arguments from the base class, plus a presenter, a state adapter and a
 * buttons adapter. It also adds a dimmer slider. Command button taps and slider events both return
 * to this fragment, which passes them to the presenter. Slider movement is sent while dragging,
 * and the final value is sent when the touch ends.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.lights.adapters.LightButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenter;
import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.LightStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceView;

public class HomeViewLightFragment extends HomeViewCommandDeviceFragment<LightClient, CommandLightView, LightPresenter, LightStateAdapter>
        implements ButtonsAdapter.CommandButtonClickListener, CommandLightView, SeekBarDeviceStateAdapter.SeekBarChangeListener
{
    /**
     * HomeViewFragment calls this with the light id of the matching item in the cached lights
     * list.
     */
    public static HomeViewLightFragment newInstance(int deviceId)
    {
        HomeViewLightFragment fragment = new HomeViewLightFragment();
        Bundle args = HomeViewCommandDeviceFragment.buildBasicHomeViewDialogArguments(deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public LightPresenterImpl createPresenter()
    {
        return new LightPresenterImpl(getAlarmApplication());
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_lights;
    }

    @Override
    public LightStateAdapter getDeviceStateAdapter()
    {
        // Unlike the garage and lock dialogs, no polling manager is passed. This fragment is given
        // as the seek-bar listener, so slider changes come back to seekBarChanged and
        // onStopTrackingTouch.
        return new LightStateAdapter(getActivity(), new SeekBarDeviceView(getActivity()), null, null, this);
    }

    @Override
    public ButtonsAdapter getButtonsAdapter()
    {
        return new LightButtonsAdapter(getActivity(), new CommandButtonsView(getActivity()), this);
    }

    @Override
    public void commandButtonClicked(final CommandButton button)
    {
        getPresenter().onCommandButtonPress(button.getButtonPosition());
    }

    @Override
    public void seekBarChanged(int seekBarValue)
    {
        // Called for each slider change while dragging; onStopTrackingTouch then reports the value
        // at release.
        getPresenter().onDimmerChange(seekBarValue);
    }

    @Override
    public void onStopTrackingTouch(int seekBarValue)
    {
        getPresenter().onStopTrackingDimmerChange(seekBarValue);
    }
}
