/*
 * Bridges uber-poll responses to the polling manager supplied at construction. Valid-token
 * responses go straight to the manager. Unexpected and server errors first run the base handling
 * and then notify the manager too. addExtraData only delegates to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

/**
 * Request listener for uberpolling.
 *
 */
public class UberPollRequestListener extends BaseModelRequestListener<UberPollResponse> {

	/**
	 * Fixed at construction; every callback below routes to this one manager.
	 */
	private final UberPollingManager mUberPollingManager;

	/**
	 * Constructor.
	 * 
	 * @param request
	 *            the request.
	 * @param application
	 *            the application.
	 * @param uberPollManager
	 *            the uberpolling manager.
	 */
	public UberPollRequestListener(final UberPollRequest request,
			final AlarmApplication application,
			final UberPollingManager uberPollManager) {
		super(request, application);
		mUberPollingManager = uberPollManager;
	}

	@Override
	protected void notifyTokenValid(UberPollResponse response) {
		// Does not call the base notifyTokenValid; the manager alone handles the response.
		mUberPollingManager.notifyTokenValid(response);
	}

	@Override
	protected void notifyUnexpectedError() {
		super.notifyUnexpectedError();
		mUberPollingManager.notifyUnexpectedError();
	}

	@Override
	protected void notifyServerError() {
		super.notifyServerError();
		mUberPollingManager.notifyServerError();
	}

	@Override
	public void addExtraData(String key, boolean value) {
		super.addExtraData(key, value);
	}

}
