/*
 * Shows one thermostat's controls in a Home View dialog and passes its events between a
 * ThermostatPresenter and a ThermostatStateAdapter. Adapter commands go to the presenter through
 * onTempCommandFired, and presenter updates come back through updateThermostatView. The glyph and
 * setup buttons each send a different result code and then close the dialog. The presenter key
 * includes the device id, so each thermostat has its own presenter.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.view.ThermostatView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AdcTuple;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

/**
 * HomeViewThermostatFragment
 * <p/>
 * Provides a thermostat control.
 */
public class HomeViewThermostatFragment
		extends HomeViewBaseDeviceFragment<ThermostatClient, ThermostatView, ThermostatPresenter, ThermostatStateAdapter>
		implements ThermostatStateAdapter.ThermostatStateChangeListener, ThermostatView {

	public static HomeViewThermostatFragment newInstance(final int deviceId,
	                                                     final String tag,
	                                                     final int requestCode) {
		// Builds the base arguments from the device id, then adds the caller's tag and request
		// code.
		HomeViewThermostatFragment dialogFragment = new HomeViewThermostatFragment();
		Bundle args = buildBasicHomeViewDialogArguments(deviceId);
		args.putString("tag", tag);
		args.putInt("request_code", requestCode);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.home_view_dialog_thermostats;
	}

	@Override
	public ThermostatPresenter createPresenter() {
		return new ThermostatPresenterImpl(getAlarmApplication(), "Home View");
	}

	@Override
	public String getPresenterKey() {
		// Appends the value stored under EXTRA_DEVICE_ID, so dialogs for different devices get
		// different presenter keys.
		return super.getPresenterKey() + getArguments().get("EXTRA_DEVICE_ID");
	}

	@Override
	protected ThermostatStateAdapter getDeviceStateAdapter() {
		// Makes a new adapter on each call, with this fragment as the listener of the
		// ThermostatDeviceView.
		return new ThermostatStateAdapter(getActivity(), new ThermostatDeviceView(getContext(), getAlarmApplication().getBrandingManager(), this), null, getAlarmApplication());
	}

	@Override
	public void onTempCommandFired(AdcTuple<SetThermostatModeRequest, ThermostatStateItem> requestAndState) {
		getPresenter().onTempCommandFired(requestAndState);
	}

	@Override
	public void onTargetTempButtonClicked(final String phraseToSpeak) {
	}

	@Override
	public void glyphIconPressed() {
		// Result code 1000 tells the glyph path apart from the setup path (1001).
		sendResult(1000);
		dismiss();
	}

	@Override
	public void setupButtonPressed() {
		// Keeps any existing extra_args bundle so earlier entries stay, and creates one only when
		// none is stored.
		Bundle extraArgs = getArguments().getBundle("extra_args") != null ? getArguments().getBundle("extra_args") : new Bundle();
		extraArgs.putInt("EXTRA_DEVICE_ID", getArguments().getInt("EXTRA_DEVICE_ID"));
		// Writes the bundle back into the arguments before sendResult runs, so the added device id
		// is in place.
		getArguments().putBundle("extra_args", extraArgs);
		sendResult(1001);
		dismiss();
	}

	@Override
	public void updateThermostatView(final ThermostatItem thermostatItem, final ThermostatStateItem stateItem) {
		mDeviceStateAdapter.setThermostatItems(thermostatItem, stateItem);
	}

}
