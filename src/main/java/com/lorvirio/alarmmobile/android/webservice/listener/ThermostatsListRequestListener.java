package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

/**
 * Request listener for ThermostatsListRequest.
 */
public class ThermostatsListRequestListener extends
		BaseModelRequestListener<GetThermostatsListResponse> {

	/**
	 * -1 means the whole list is wanted rather than one thermostat.
	 */
	private int mThermostatId;
	private String mComingFrom;
	private ThermostatStateItem mDesiredState;
	private boolean mShouldNotifyOnTokenValid;

	public ThermostatsListRequestListener(
			final ThermostatsListRequest request,
			AlarmApplication application, final String comingFrom){
		// List-only form: no thermostat, no desired state, and no base notification.
		this(request, application, -1, null, comingFrom, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param request
	 *            the request.
	 * @param application
	 *            the application.
	 * @param comingFrom
	 *            origin of the request.
	 * @param shouldNotifyOnTokenValid
	 *            whether to notify when the token is valid.
	 */
	public ThermostatsListRequestListener(
			final ThermostatsListRequest request,
			AlarmApplication application, final String comingFrom, final boolean shouldNotifyOnTokenValid){
		// List-only form where the caller chooses whether the base notification fires.
		this(request, application, -1, null, comingFrom, shouldNotifyOnTokenValid);
	}

	/**
	 * Constructor.
	 * 
	 * @param request
	 *            the request.
	 * @param application
	 *            the application.
	 * @param thermostatId
	 *            id of the thermostat.
	 * @param desiredState
	 *            desired state of the thermostat.
	 */
	public ThermostatsListRequestListener(
			final ThermostatsListRequest request,
			AlarmApplication application, final int thermostatId,
			final ThermostatStateItem desiredState, final String comingFrom, final boolean shouldNotifyOnTokenValid) {
		super(request, application);
		mThermostatId = thermostatId;
		mDesiredState = desiredState;
		mComingFrom = comingFrom;
		mShouldNotifyOnTokenValid = shouldNotifyOnTokenValid;
	}

	@Override
	protected void notifyTokenValid(GetThermostatsListResponse response) {
		// With the -1 sentinel, polling covers all thermostats and the base notification fires
		// only when asked for.
		if (mThermostatId == -1) {
			mApplication.getUberPollingManager().startPollingThermostats(getCustomerId(), mComingFrom);
			if (mShouldNotifyOnTokenValid) {
				// The single-thermostat branch never calls the base notification, whatever the
				// flag says.
				super.notifyTokenValid(response);
			}
		} else {
			// A real id polls that thermostat toward the desired state; a null state is passed on
			// unchanged.
			mApplication.getUberPollingManager().startPollingThermostat(mThermostatId, mDesiredState, getCustomerId(), mComingFrom);
		}
	}

	@Override
	protected void doRequestFinished() {
	}

}
