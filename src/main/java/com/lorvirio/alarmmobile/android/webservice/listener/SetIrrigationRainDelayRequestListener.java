/*
 * Once a set-rain-delay response arrives with a valid token, starts uber polling for the targeted
 * irrigation controller. It passes the customer id, controller id, requested delay duration and
 * origin captured when the listener was built. Finishing the request does nothing extra.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SetIrrigationRainDelayResponse;

/**
 * Request listener for SetIrrigationRainDelayRequest.
 */
public class SetIrrigationRainDelayRequestListener extends
		BaseModelRequestListener<SetIrrigationRainDelayResponse> {

	private int mControllerId;
	private String mComingFrom;
	private int mDesiredDuration;
	
	public SetIrrigationRainDelayRequestListener(
			final SetIrrigationRainDelayRequest request,
			AlarmApplication application, final int controllerId, final int desiredDuration, final String comingFrom) {
		super(request, application);
		mControllerId = controllerId;
		mDesiredDuration = desiredDuration;
		mComingFrom = comingFrom;

	}

	@Override
	protected void notifyTokenValid(SetIrrigationRainDelayResponse response) {
		// Polling is keyed by the values stored at construction, not by anything read from the
		// response.
		mApplication.getUberPollingManager().startPollingSetRainDelayIrrigationController(getCustomerId(), mControllerId, mDesiredDuration, mComingFrom);
	}
	
	@Override
	protected void doRequestFinished() {
	}
	
}
