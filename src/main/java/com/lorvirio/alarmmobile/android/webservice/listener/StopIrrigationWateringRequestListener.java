/*
 * After a stop-watering response with a valid token, starts uber polling for the irrigation
 * controller given at construction, passing customer id and origin. Finishing the request has no
 * extra effect.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;

/**
 * Request listener for StopIrrigationWateringRequest.
 */
public class StopIrrigationWateringRequestListener extends
		BaseModelRequestListener<StopIrrigationWateringResponse> {

	private int mControllerId;
	private String mComingFrom;
	
	public StopIrrigationWateringRequestListener(
			final StopIrrigationWateringRequest request,
			AlarmApplication application, final int controllerId, final String comingFrom) {
		super(request, application);
		mControllerId = controllerId;
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(StopIrrigationWateringResponse response) {
		// No desired state is passed here; only the customer, controller and origin identify what
		// to poll.
		mApplication.getUberPollingManager().startPollingStopWateringIrrigationController(getCustomerId(), mControllerId, mComingFrom);
	}
	
	@Override
	protected void doRequestFinished() {
	}

}
