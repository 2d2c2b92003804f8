/*
 * Answers two login-time questions from intent data: whether a login request should include the
 * dashboard, judged by the launch extra, and whether a login-as token from an intent is new. Both
 * are stateless static helpers visible only inside the package.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;

public class LoginUtils {
	static boolean shouldIncludeDashboardInLoginRequest(Intent launchIntent) {

        boolean isEnabled = true;

        if (launchIntent != null) {

            // When the extra is absent the default -1 is returned, which falls in the true group
            // together with 1, 8 and 15.
            int launchFlag = launchIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1);

            switch (launchFlag) {
                case -1:
                case 1:
                case 8:
                case 15:
                    isEnabled = true;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                    isEnabled = false;
                    break;
                // A value outside both lists only logs a warning and leaves isEnabled at its
                // starting value of true, so unknown flags include the dashboard.
                default:
                    AlarmLogger.w("Unknown or unexpected push notification LAUNCH flag: " + launchFlag);
                    break;
            }
        }

        return isEnabled;
    }

    static boolean newLoginAsLoginTokenIsValid(String loginAsTokenFromIntent, String currentLoginAsToken) {

        // True only for a non-empty intent token that differs from the current one. For example,
        // "abc" against "abc" gives false, "abc" against null gives true, and an empty intent
        // token gives false.
        boolean newLoginAsLoginTokenIsValid = !StringUtils.isNullOrEmpty(loginAsTokenFromIntent) && !loginAsTokenFromIntent.equals(currentLoginAsToken);
        return newLoginAsLoginTokenIsValid;
    }
}
