/*
 * After a turn-on-zones response with a valid token, starts uber polling for the controller and
 * the zone device ids given at construction, plus the customer id and origin.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;

import java.util.ArrayList;

/**
 * Request listener for TurnOnIrrigationZonesRequest.
 */
public class TurnOnIrrigationZonesRequestListener extends
		BaseModelRequestListener<TurnOnIrrigationZonesResponse> {

	private int mControllerId;
	private ArrayList<Integer> mDurations;
	private ArrayList<Integer> mDeviceIds;
	private String mComingFrom;

	public TurnOnIrrigationZonesRequestListener(
			final TurnOnIrrigationZonesRequest request,
			AlarmApplication application, final int controllerId, final ArrayList<Integer> deviceIds, final ArrayList<Integer> durations, final String comingFrom) {
		super(request, application);
		mControllerId = controllerId;
		// The lists are stored by reference, so later changes by the caller are seen when polling
		// starts.
		mDeviceIds = deviceIds;
		mDurations = durations;
		mComingFrom = comingFrom;
	}
	
	@Override
	protected void notifyTokenValid(TurnOnIrrigationZonesResponse response) {
		mApplication.getUberPollingManager().startPollingTurnOnIrrigationZonesController(getCustomerId(), mControllerId, mDeviceIds, mComingFrom);
	}

	@Override
	protected void doRequestFinished() {
	}

}
