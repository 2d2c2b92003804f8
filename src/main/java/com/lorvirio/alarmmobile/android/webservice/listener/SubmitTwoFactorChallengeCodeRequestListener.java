/*
 * Reports a submit-two-factor-challenge-code response to the application, together with the
 * message text and customer id captured at construction. There is no extra work when the request
 * finishes.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

/**
 * Request listener for SubmitTwoFactorChallengeCodeRequest.
 */

public class SubmitTwoFactorChallengeCodeRequestListener extends BaseTokenRequestListener<SubmitTwoFactorChallengeCodeResponse> {

	private AlarmApplication mApplication;
	private String mMessageText;
	private int mCustomerId;

	public SubmitTwoFactorChallengeCodeRequestListener(AlarmApplication application, SubmitTwoFactorChallengeCodeRequest request, String messageText, int customerId) {
		super(application, request);
		mApplication = application;
		mMessageText = messageText;
		mCustomerId = customerId;
	}

	@Override
	protected void doRequestFinished() {
	}

	@Override
	protected void notifyTokenValid(final SubmitTwoFactorChallengeCodeResponse response) {
		// Called on a valid-token response; the response goes to the application as received,
		// alongside the stored message text and customer id.
		mApplication.notifyTwoFactorResponseStatus(response, mMessageText, mCustomerId);
	}

}
