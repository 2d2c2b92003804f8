/*
 * Forwards a send-two-factor-code response to the application, with a flag saying whether the flow
 * is seamless. It does nothing extra when the request finishes.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

/**
 * Request listener for SendTwoFactorCodeRequest.
 */

public class SendTwoFactorCodeRequestListener extends BaseTokenRequestListener<SendTwoFactorCodeResponse> {

	private AlarmApplication mApplication;
	private boolean mSeamless;

	public SendTwoFactorCodeRequestListener(
			AlarmApplication application,
			SendTwoFactorCodeRequest request) {
		// Defaults the seamless flag to false.
		this(application, request, false);
	}
	
	public SendTwoFactorCodeRequestListener(AlarmApplication application,
			SendTwoFactorCodeRequest request, boolean seamless) {
		super(application, request);
		mApplication = application;
		mSeamless = seamless;
	}

	@Override
	protected void doRequestFinished() {
	}

	@Override
	protected void notifyTokenValid(final SendTwoFactorCodeResponse response) {
		// The seamless flag set at construction is passed along unchanged with the response.
		mApplication.notifyTwoFactorCodeResponseStatus(response, mSeamless);
	}

}
