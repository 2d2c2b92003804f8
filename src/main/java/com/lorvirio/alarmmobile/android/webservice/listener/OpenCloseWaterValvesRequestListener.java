package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.util.ArrayList;

/**
 * Request listener for OpenCloseWaterValvesRequest.
 */
public class OpenCloseWaterValvesRequestListener extends
		BaseModelRequestListener<OpenCloseWaterValvesResponse> {

	/**
	 * The list is held by reference, so later changes by the caller are seen when polling starts.
	 */
	private ArrayList<Integer> mWaterValveIds;
	private int mDesiredState;

	/**
	 * Constructor.
	 * 
	 * @param request the request.
	 * @param application the application.
	 * @param waterValveIds ids of water valves.
	 * @param desiredState desired state of the water valve.
	 */
	public OpenCloseWaterValvesRequestListener(
			final OpenCloseWaterValvesRequest request, final AlarmApplication application,
			final ArrayList<Integer> waterValveIds, final int desiredState){
		super(request, application);
		mWaterValveIds = waterValveIds;
		mDesiredState = desiredState;
	}

	@Override
	protected void notifyTokenValid(OpenCloseWaterValvesResponse response) {
		// A valid token only starts polling for the requested valve state; the response itself is
		// not read here.
		mApplication.getUberPollingManager().startPollingWaterValves(mWaterValveIds, mDesiredState, getCustomerId());
	}
	
	@Override
	protected void doRequestFinished() {
	}

}
