/*
 * After a start-irrigation-schedule response with a valid token, starts uber polling for the
 * controller and schedule stored at construction, with the customer id and origin. The request is
 * typed only as a BaseTokenRequest of this response type, so any such request can be paired with
 * this listener.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

/**
 * Request listener for StartIrrigationScheduleRequest
 */
public class StartIrrigationScheduleRequestListener extends BaseModelRequestListener<StartIrrigationScheduleResponse> {

    private int mControllerId;
	private String mComingFrom;
	private String mScheduleId;
	
	public StartIrrigationScheduleRequestListener(
			final BaseTokenRequest<StartIrrigationScheduleResponse> request,
			AlarmApplication application, final int controllerId, final String scheduleId, final String comingFrom) {
		super(request, application);
		mControllerId = controllerId;
		mScheduleId = scheduleId;
		mComingFrom = comingFrom;

	}
	
	@Override
	protected void doRequestFinished() {
	}
	@Override
	protected void notifyTokenValid(StartIrrigationScheduleResponse response) {
		// The response contents are ignored; only constructor values drive polling.
		mApplication.getUberPollingManager().startPollingStartIrrigationScheduleController(getCustomerId(), mControllerId, mScheduleId, mComingFrom);
	}

}
