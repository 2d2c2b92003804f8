/*
 * Builds the login request objects. Each static method pairs the caller's values (app version,
 * culture, credentials or tokens, customer id, flags) with device and build values read from
 * VersionUtils at call time. The factory keeps no state, and each call creates a new request. The
 * VersionUtils reads that need the application use the instance passed in. Arguments are
 * positional, so their order in each call must match the request constructor's parameter order.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class RequestFactory {

	/**
	 * Only the seamless login token comes from the caller here; the other values are the same
	 * device fields the other login factories pass, in the same order.
	 */
	public static SeamlessLoginNewRequest createSeamlessLoginRequest(AlarmApplication application,
			int appVersion, String culture, String seamlessLoginToken) {
		return new SeamlessLoginNewRequest(
			VersionUtils.getDeviceUid(application),
			VersionUtils.getSdk(),
			VersionUtils.getModel(),
			VersionUtils.getMobileDeviceType(),
			appVersion,
			culture,
			VersionUtils.getHaiku(),
			VersionUtils.getTfaUid(application),
			seamlessLoginToken,
			VersionUtils.getBuildString(),
			VersionUtils.getManufacturer());
	}

	/**
	 * Adds username, password and extendSession, then appends customerId and the three get flags
	 * after the manufacturer. Swapping two adjacent booleans here would still compile but would
	 * send different request values.
	 */
	public static UberLoginNewRequest createUberLoginRequest(AlarmApplication application,
			int appVersion, String culture, String username, String password,
			boolean extendSession, int customerId, boolean getSettings,
			boolean getPns, boolean getDashboardCards) {
		return new UberLoginNewRequest(
			VersionUtils.getDeviceUid(application),
			VersionUtils.getSdk(),
			VersionUtils.getModel(),
			VersionUtils.getMobileDeviceType(),
			appVersion,
			culture,
			VersionUtils.getHaiku(),
			VersionUtils.getTfaUid(application),
			username,
			password,
			extendSession,
			VersionUtils.getBuildString(),
			VersionUtils.getManufacturer(),
			customerId,
			getSettings,
			getPns,
			getDashboardCards);
	}

	public static UberSeamlessLoginNewRequest createUberSeamlessLoginRequest(AlarmApplication application,
			int appVersion, String culture, String seamlessLoginToken,
			int customerId, boolean getSettings,
			boolean getPns, boolean getDashboardCards) {
		return new UberSeamlessLoginNewRequest(
			VersionUtils.getDeviceUid(application),
			VersionUtils.getSdk(),
			VersionUtils.getModel(),
			VersionUtils.getMobileDeviceType(),
			appVersion,
			culture,
			VersionUtils.getHaiku(),
			VersionUtils.getTfaUid(application),
			seamlessLoginToken,
			VersionUtils.getBuildString(),
			VersionUtils.getManufacturer(),
			customerId,
			getSettings,
			getPns,
			getDashboardCards);
	}

	/**
	 * Passes the long-lived login token where the seamless variants pass their seamless token, and
	 * adds customerId last.
	 */
	public static LoginAsLoginRequest createLoginAsLoginRequest(AlarmApplication application,
				int appVersion, String culture, String longLivedLoginToken, int customerId) {
		return new LoginAsLoginRequest(
				VersionUtils.getDeviceUid(application),
				VersionUtils.getSdk(),
				VersionUtils.getModel(),
				VersionUtils.getMobileDeviceType(),
				appVersion,
				culture,
				VersionUtils.getHaiku(),
				VersionUtils.getTfaUid(application),
				longLivedLoginToken,
				VersionUtils.getBuildString(),
				VersionUtils.getManufacturer(),
				customerId);
	}

	/**
	 * Differs from the other factories: customerId is the first constructor argument, and no
	 * VersionUtils.getTfaUid value is passed.
	 */
	public static LoginWithSessionRequest createLoginWithSessionRequest(AlarmApplication application,
				int customerId, int appVersion, String culture, String password) {
        return new LoginWithSessionRequest(
			customerId,
			VersionUtils.getDeviceUid(application),
			VersionUtils.getSdk(),
			VersionUtils.getModel(),
			VersionUtils.getMobileDeviceType(),
			appVersion,
			culture,
			VersionUtils.getHaiku(),
			password,
			VersionUtils.getBuildString(),
			VersionUtils.getManufacturer());
	}

	/**
	 * Here the build string and manufacturer come before the caller's login name, change-password
	 * key and login source, not after them.
	 */
	public static LoginFromWelcomeLetterRequest createLoginFromWelcomeLetterRequest(AlarmApplication application,
				int appVersion, String culture, String loginName, String changePasswordKey, String loginSource) {
		return new LoginFromWelcomeLetterRequest(
				VersionUtils.getDeviceUid(application),
				VersionUtils.getSdk(),
				VersionUtils.getModel(),
				VersionUtils.getMobileDeviceType(),
				appVersion,
				culture,
				VersionUtils.getHaiku(),
				VersionUtils.getTfaUid(application),
				VersionUtils.getBuildString(),
				VersionUtils.getManufacturer(),
				loginName, changePasswordKey, loginSource);
	}
}
