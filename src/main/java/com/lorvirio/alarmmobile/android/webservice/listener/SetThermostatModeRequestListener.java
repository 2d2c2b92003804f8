/*
 * After a set-thermostat-mode response with a valid token, starts uber polling of the one
 * thermostat. It hands the polling manager the thermostat id, the desired ThermostatStateItem, the
 * customer id and the origin given at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatModeResponse;

/**
 * Request listener for SetThermostatModeRequest.
 */
public class SetThermostatModeRequestListener extends
		BaseModelRequestListener<SetThermostatModeResponse> {

	private int mThermostatId;
	private String mComingFrom;
	/**
	 * Held by reference, so changes made to this object after construction are what polling
	 * receives.
	 */
	private ThermostatStateItem mDesiredState;
	
	public SetThermostatModeRequestListener(
			final SetThermostatModeRequest request,
			AlarmApplication application, final int thermostatId, final ThermostatStateItem desiredState, final String comingFrom) {
		super(request, application);
		mThermostatId = thermostatId;
		mDesiredState = desiredState;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(SetThermostatModeResponse response) {
		mApplication.getUberPollingManager().startPollingThermostat(mThermostatId, mDesiredState, getCustomerId(), mComingFrom);
	}
	
	@Override
	protected void doRequestFinished() {
	}

}
