package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lorvirio.alarmmobile.android.BuildConfig;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;

import net.java.truelicense.obfuscate.ObfuscatedString;

/**
 * A utility class to determine the version of this application and the devie's
 * platform.
 */
public class VersionUtils
{
	/**
	 * Version-name string, not an API level; compare it with getReleaseVersion(), not getSdk().
	 */
	public static String KITKAT_VERSION_4_4 = "4.4";

	/**
	 * Returns the API level as text, e.g. "19" on KitKat, so callers comparing versions must parse
	 * it first.
	 */
	public static String getSdk()
	{
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * This function returns the version & build number of the application.
	 *
	 * @return A string in the form of X.X.X (ex: 4.5.7).
	 */
	public static String getBuildString()
	{
		// The version is built from fixed literals and does not read the installed package's
		// version, so it must be edited by hand on each release.
		String appString = new String();

		StringBuilder builder = new StringBuilder();
		builder.append(4);
		builder.append(".");
		builder.append(5);
		builder.append(".");
		builder.append(7);

		appString += builder.toString();

		return appString;
	}

	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}

	public static String getProduct()
	{
		return Build.PRODUCT;
	}

	public static String getReleaseVersion()
	{
		return Build.VERSION.RELEASE;
	}

	@SuppressLint("DefaultLocale")
	public static String getPhoneDescription()
	{
		// Both sides are lower-cased so a model already prefixed with the manufacturer isn't shown
		// twice, e.g. "samsung" and "Samsung SM-G900" gives "Samsung SM-G900", not "Samsung
		// Samsung SM-G900".
		if (VersionUtils.getModel().toLowerCase()
				.startsWith(VersionUtils.getManufacturer().toLowerCase()))
		{
			return StringUtils.capitalize(VersionUtils.getModel());
		}

		return StringUtils.capitalize(VersionUtils.getManufacturer()) + " "
				+ VersionUtils.getModel();
	}

	public static boolean isKindle()
	{
		// Exact, case-sensitive match on both fields; any other Amazon model string is not treated
		// as a Kindle.
		return getManufacturer().equals("Amazon") && getModel().equals("Kindle Fire");
	}

	/**
	 * Simple check to determine if a device supports FCM or not
	 */
	public static boolean deviceSupportsFcm()
	{
		// Only the Kindle check is used here; Play Services availability is tested separately by
		// playServicesUpToDate.
		return !isKindle();
	}

	/**
	 * Returns this installation's uid.
	 *
	 * @param alarmApplication An instance of the alarm application required to
	 *                         access the session info adapter
	 * @return This installation's uid.
	 */
	public static String getDeviceUid(AlarmApplication alarmApplication)
	{
		return alarmApplication.getSessionInfoAdapter().getInstallationUid();
	}

	/**
	 * Returns this installation's uid plus the user specified string
	 *
	 * @param alarmApplication An instance of the alarm application required to
	 *                         access the session info adapter
	 * @param userUid          The user specified uid for this installed application
	 * @return This installation's uid plus the user specified string
	 */
	private static String getDeviceUid(AlarmApplication alarmApplication, String userUid)
	{
		// The colon separates the installation uid from the user part, e.g. "abc" and "42" give
		// "abc:42"; a null userUid gives "abc:null".
		return alarmApplication.getSessionInfoAdapter().getInstallationUid() + ":" + userUid;
	}

	/**
	 * Returns this installation's uid plus the two factor authentication uid
	 * specified by the user
	 *
	 * @param alarmApplication An instance of the alarm application required to
	 *                         access the session info adapter
	 * @return This installation's uid plus the two factor authentication uid
	 * specified by the user
	 */
	public static String getTfaUid(AlarmApplication alarmApplication)
	{
		return getDeviceUid(alarmApplication, alarmApplication.getSessionInfoAdapter().getTfaUid());
	}

	/**
	 * Returns the haiku stored in the generated build config
	 *
	 * @return The haiku
	 */
	public static String getHaiku()
	{
		// The value is decoded at runtime from the build config rather than kept as plain text in
		// the class.
		ObfuscatedString token = new ObfuscatedString(BuildConfig.OBFUSCATED_HAIKU);
		return token.toString();
	}

	/**
	 * Returns the mobile device type for this platform
	 *
	 * @return The mobile device type
	 */
	public static int getMobileDeviceType()
	{
		return 2; //2 is the mobile device id
	}

	/**
	 * Determines if the device's version of Google Play Services is recent
	 * enough to support push notifications.
	 *
	 * @param context A context
	 * @return True if the device has not encountered an error initializing Play
	 * Services. False if the device either does not have Play
	 * Services installed / has an outdated version of Play Services /
	 * has Play Services disabled.
	 */
	public static boolean playServicesUpToDate(Context context)
	{
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(context);

		// Any result other than SUCCESS, including an update-required result, counts as not up to
		// date.
		return result == ConnectionResult.SUCCESS;
	}

	/**
	 * Determines if an update to the application is a major version change.
	 * A major version change is any version upgrade from 3.4.x -> 3.5.0 or X.x.x -> X+1.0.0
	 *
	 * @param oldVersion The previous version name of the app
	 * @param newVersion The new version name we've updated to
	 * @return True if the change represents a major version change, false otherwise
	 */
	public static boolean isMajorUpdate(final String oldVersion, final String newVersion)
	{
		// Starts true so that valid numeric versions fall through to a true result unless the
		// comparison below clears it.
		boolean isMajorUpdate = true;
		//if the versions match or if either version is a debug update just return
		if (!oldVersion.equals(newVersion) && //match
				!oldVersion.matches(".*[a-zA-Z].*") && //alpha-numeric (debug)
				!newVersion.matches(".*[a-zA-Z].*")) //alpha-numeric (debug)
		{
			// Versions shorter than three characters skip the comparison and keep the default of
			// true.
			if (!StringUtils.isNullOrEmpty(oldVersion) &&
					!StringUtils.isNullOrEmpty(newVersion) &&
					oldVersion.length() >= 3 &&
					newVersion.length() >= 3)
			{
				// Each version must contain at least two dot-separated parts; "3" alone makes
				// copyOfRange pad with null and versionCompare then throws on the null element.
				String[] oldVersionFormatted = oldVersion.split("\\.");
				String[] newVersionFormatted = newVersion.split("\\.");

				//we want to compare major updates (api change). Not a whole version.
				//EX: 3.4.2 -> 3.5.0, the 2 and 0 do not require upgrades
				String[] oVersionFormatted = Arrays.copyOfRange(oldVersionFormatted, 0, 2);
				// Only major and minor are kept, so "3.4.2" to "3.4.9" compares equal and is not a
				// major update, while "3.4.2" to "3.5.0" is.
				String[] nVersionFormatted = Arrays.copyOfRange(newVersionFormatted, 0, 2);

				//-1 = old version less than new version (upgrade)
				if (VersionUtils.versionCompare(oVersionFormatted, nVersionFormatted) >= 0)
				{
					isMajorUpdate = false;
				}
			}
		}
		else
		{
			//the versions match or one of them is a debug version
			isMajorUpdate = false;
		}

		return isMajorUpdate;
	}

	/**
	 * Returns -1, 0 or 1 like a comparator; all parts must be numeric strings or Integer.valueOf
	 * throws NumberFormatException.
	 */
	public static int versionCompare(String[] oldVersionFormatted, String[] newVersionFormatted)
	{
		int position;
		//compare the two provided versions
		for (position = 0; position < oldVersionFormatted.length
				&& position < newVersionFormatted.length; position++)
		{
			// Parts are compared as text first, so "05" and "5" differ here and are then resolved
			// numerically as equal.
			if (!oldVersionFormatted[position].equals(newVersionFormatted[position]))
			{
				break;
			}
		}

		// if our position is within our range for the versions we
		// compare the two numerically with conversions
		if (position < oldVersionFormatted.length && position < newVersionFormatted.length)
		{
			Integer oldVer = Integer.valueOf(oldVersionFormatted[position]);
			Integer newVer = Integer.valueOf(newVersionFormatted[position]);

			return Integer.signum(oldVer.compareTo(newVer));
		}
		else
		{ //all shared parts are equal, so the version with more parts is greater
			// With all shared parts equal the longer array wins, e.g. [3,4] against [3,4,1]
			// returns -1.
			return Integer.signum(oldVersionFormatted.length - newVersionFormatted.length);
		}

	}

	/**
	 * Determines that the ember sites do not run on this device.
	 *
	 * @return true if < lollipop
	 */
	public static boolean deviceDoesNotSupportsEmberSites()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean deviceSupportsDonateClips()
	{
		return isVersionAtLeastKitKat();
	}

	/**
	 * Determines whether TLS 1.2 has to be enabled explicitly on this device.
	 *
	 * @return True for API levels 18 through 21, false otherwise.
	 */
	public static boolean deviceRequiresExplicitTls12Enablement()
	{
		// Covers API 18 to 21 inclusive; LOLLIPOP_MR1 is 22, so the upper bound is exclusive.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * Determines whether the trust manager that accepts all certs is used.
	 *
	 * @return Always false.
	 */
	public static boolean deviceUsesNoCertTrustManager()
	{
		//We now use system keychains to determine trusted certs, this method will always return false
		return false;
	}

	/**
	 * Compares the SDK version to Marshmallow
	 *
	 * @return True when the SDK is at least 23 / M, otherwise it's false.
	 */
	public static boolean isAtLeastMarshmallow()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Compares the SDK version to Lollipop
	 *
	 * @return True when the SDK is at lease 21 / LOLLIPOP, otherwise it's false.
	 */
	public static boolean isVersionAtLeastLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Compares the SDK version to KitKat
	 *
	 * @return True when the SDK is at lease 19 / KITKAT, otherwise it's false.
	 */
	public static boolean isVersionAtLeastKitKat()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * GooglePlayServices may be on the device and up to date, but a slim version.
	 * Determine if the ConnectionResult is one of the versions excluded.
	 * 
	 * The slim version of GooglePlayServices is used on the Kindle Fire
	 */
	public static boolean isPlayServicesResultValid(int connectionResults)
	{
		// Any result not listed, including other ConnectionResult codes, is logged and treated as
		// invalid.
		boolean isValid = false;

		switch (connectionResults)
		{
		case ConnectionResult.SERVICE_MISSING:// service is not installed
		case ConnectionResult.SERVICE_INVALID: // service has been tampered updated
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: // service is outdated
		case ConnectionResult.SERVICE_DISABLED: // service is disabled
		case ConnectionResult.API_UNAVAILABLE: // api is not available on this device
			// Google API not available, so we should have already logged
			AlarmLogger.e("Failed because play services not installed / outdated on device. Connection Result: "
					+ connectionResults);
			break;
		case ConnectionResult.SUCCESS:
			isValid = true;
			break;
		default:
			AlarmLogger.e("Failed to set correctly. Connection Result: "
					+ connectionResults);
			break;
		}

		return isValid;
	}
}
