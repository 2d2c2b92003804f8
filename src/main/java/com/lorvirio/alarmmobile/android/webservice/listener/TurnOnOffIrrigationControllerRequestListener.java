/*
 * After a turn-on/off-controller response with a valid token, starts uber polling for the
 * controller with the desired int state, customer id and origin captured at construction. It
 * accepts any BaseTokenRequest typed to this response rather than one specific request class.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;

/**
 * Request listener for TurnOnOffIrrigationControllerRequest.
 */
public class TurnOnOffIrrigationControllerRequestListener extends
		BaseModelRequestListener<TurnOnOffIrrigationControllerResponse> {

	private int mControllerId;
	private int mDesiredState;
	private String mComingFrom;

	public TurnOnOffIrrigationControllerRequestListener(
			final BaseTokenRequest<TurnOnOffIrrigationControllerResponse> request,
			AlarmApplication application, final int controllerId, final int desiredState, final String comingFrom) {
		super(request, application);
		mControllerId = controllerId;
		mDesiredState = desiredState;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(TurnOnOffIrrigationControllerResponse response) {
		// The desired state is passed straight through; its value is not checked here.
		mApplication.getUberPollingManager().startPollingTurnOnOffIrrigationController(getCustomerId(), mControllerId, mDesiredState, mComingFrom);
	}
	
	@Override
	protected void doRequestFinished() {
	}

}
