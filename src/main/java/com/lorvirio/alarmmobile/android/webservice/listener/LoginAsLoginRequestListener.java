/*
 * Handles the outcome of a login-as login. On success it keeps the response, persists the default
 * customer's permissions and installs the session token, then hands the customer login info to the
 * subclass. Lockout, bad credentials and errors all go to one subclass failure callback.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

public abstract class LoginAsLoginRequestListener extends BaseLoginRequestListener<LoginAsLoginResponse>
{

	/**
	 * Stays null until the first successful login, then holds the latest response.
	 */
	protected LoginAsLoginResponse mLastResponse = null;
    
	@Override
	protected void doLoginSuccess(LoginAsLoginResponse response)
	{
		mLastResponse = response;
		
		final AlarmMobile application = AlarmMobile.getApplicationInstance();
		
		// Save off the customer permissions.
		application.getCustomerPermissionsPreferencesAdapter().persist(response.getDefaultCustomerId(), response.getCustomerPermissions());
		
		// Set the session token.
		application.getRequestProcessor().setSessionToken(response.getSessionToken());
		
		// Runs only after the permissions and session token above are stored.
		finishLoginAsLogin(response.getCustomerLoginInfo());
	}

	@Override
	protected void doLockedOut()
	{
		doLoginAsLoginFailure();
	}

	@Override
	protected void doLoginBadCredentials()
	{
		doLoginAsLoginFailure();
	}

	@Override
	protected void doLoginError()
	{
		doLoginAsLoginFailure();
	}

	protected abstract void finishLoginAsLogin(CustomerLoginInfo customerLoginInfo);
	
	protected abstract void doLoginAsLoginFailure();
}
