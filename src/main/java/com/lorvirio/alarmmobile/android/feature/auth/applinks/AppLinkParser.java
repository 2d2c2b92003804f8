/*
 * Turns an app link or LoginAs URL into a map of intent extras. For app links, the text after
 * "web/deep-redirect/" is split on "/". Its first unit names a page, looked up in
 * CustomerSitePageEnum for an action code, and a second unit not starting with "?" becomes the
 * customer token. Query parameters then fill page-specific extras. For LoginAs links only the
 * token and action query parameters are used. Every map holds ACTION_CODE 108, and values are
 * Integer, Long, String or null.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

class AppLinkParser {

    /**
     * Return a map of intent extras built from the passed appLinkUrl, whose path follows "web/deep-redirect/"
     * with the page enum name, an optional customer token and query parameters.
     */
    Map<String, Object> getAppLinkIntentExtrasMap(String appLinkUrl) {
        // This is null when the URL lacks the prefix, which leaves no path units and makes the
        // page UNKNOWN.
        String appLinkUriPortion = getAppLinkPortionOfPath(appLinkUrl);
        String[] appLinkPathUnits;
        if (StringUtils.isNullOrEmpty(appLinkUriPortion)) {
            appLinkPathUnits = new String[0];
        } else {
            appLinkPathUnits = appLinkUriPortion.split("/");
        }

        Map<String, Object> intentParameters = new HashMap<>();
        intentParameters.put("ACTION_CODE", 108);
        int appLinkActionCode = getAppLinkActionFromPath(getPageEnumToken(appLinkUriPortion));
        // For ".../web/deep-redirect/EventHistory/abc123?x=1" the units are "EventHistory" and
        // "abc123?x=1", so the token is "abc123". A second unit such as "?x=1" yields no token.
        if (appLinkPathUnits.length > 1) {
            if (!appLinkPathUnits[1].startsWith("?")) {
                intentParameters.put("EXTRA_CUSTOMER_TOKEN", appLinkPathUnits[1].split("\\?")[0]);
            }
        }
        Map<String, String> queryParametersMap = StringUtils.splitQueryParameters(appLinkUrl);
        // Unknown pages and LOGIN both have code -1 and match no case, so they return only
        // ACTION_CODE and perhaps the customer token.
        switch (appLinkActionCode) {
            case 1:
                intentParameters.put("ACTIVITY_TO_LAUNCH", 1);
                break;
            case 12:
                intentParameters.put("ACTIVITY_TO_LAUNCH", 12);
                break;
            case 13:
                long eventCaptureUuid = StringUtils.parseLong(queryParametersMap.get("event_id"));
                // A parsed clip id of 0 is stored as -1 instead.
                if (eventCaptureUuid == 0) {
                    eventCaptureUuid = -1L;
                }
                intentParameters.put("ACTIVITY_TO_LAUNCH", 13);
                intentParameters.put("EXTRA_VIDEO_CLIP_ID", eventCaptureUuid);
                break;
            case 107:
                String welcomeLetterUsername = queryParametersMap.get("login");
                String welcomeLetterLinkKey = queryParametersMap.get("key");
                // Both login and key must be non-empty for a welcome letter link; src may still be
                // null.
                boolean isWelcomeLetterUuid = !StringUtils.isNullOrEmpty(welcomeLetterUsername) && !StringUtils.isNullOrEmpty(welcomeLetterLinkKey);
                if (isWelcomeLetterUuid) {
                    intentParameters.put("EXTRA_WELCOME_LOGIN", welcomeLetterUsername);
                    intentParameters.put("EXTRA_WELCOME_CHANGE_PASSWORD_KEY", welcomeLetterLinkKey);
                    intentParameters.put("EXTRA_WELCOME_LINK_SOURCE", queryParametersMap.get("src"));
                } else {
                    // This overwrites any customer token taken from the path with null, and
                    // AppLinksActivity then skips the key with a warning.
                    intentParameters.put("EXTRA_CUSTOMER_TOKEN", null);
                }
                break;
        }
        return intentParameters;
    }

    /**
     * Return a map of intent extras built from the "token" and "action" query parameters of the passed LoginAs URL.
     */
    Map<String, Object> getLoginAsIntentExtrasMap(String appLinkUrl) {

        Map<String, Object> intentParameters = new HashMap<>();
        intentParameters.put("ACTION_CODE", 108);

        Map<String, String> queryParametersMap = StringUtils.splitQueryParameters(appLinkUrl);
        intentParameters.put("EXTRA_LOGIN_AS_TOKEN", queryParametersMap.get("token"));
        // The action query parameter is mapped to the screen code through
        // getLoginAsActionFromPath.
        intentParameters.put("ACTIVITY_TO_LAUNCH", getLoginAsActionFromPath(queryParametersMap.get("action")));

        return intentParameters;

    }

    private String getAppLinkPortionOfPath(String appLinkUri) {
        String appLinkPrefix = "web/deep-redirect/";
        // split treats the prefix as a regex, but it has no special characters, so it matches
        // literally. If the prefix occurs twice, only the text between the first and second
        // occurrence is kept.
        String[] prefixAndPath = appLinkUri.split(appLinkPrefix);
        String pathPortion = null;
        if (prefixAndPath.length > 1) {
            pathPortion = prefixAndPath[1];
        }
        return pathPortion;
    }

    private String getPageEnumToken(String appLinkPath) {
        String token;
        if (!StringUtils.isNullOrEmpty(appLinkPath)) {
            String[] pathSections = appLinkPath.split("/");
            // A path made only of slashes splits into an empty array, and then the whole path is
            // used as the token.
            if (!ArrayUtils.isEmpty(pathSections)) {
                token = pathSections[0];
            } else {
                token = appLinkPath;
            }
        } else {
            token = appLinkPath;
        }
        return token;
    }

    private int getAppLinkActionFromPath(String path) {
        // Page names match regardless of case. An unknown token is logged and gives -1; LOGIN also
        // gives -1 but is not logged.
        CustomerSitePageEnum pageEnumFromUrl = CustomerSitePageEnum.getPageEnum(path);
        int appLinkAction;
        if (pageEnumFromUrl != CustomerSitePageEnum.UNKNOWN) {
            appLinkAction = pageEnumFromUrl.getAppLinkActionCode();
        } else {
            appLinkAction = -1;
            AlarmLogger.e("Captured unknown path: " + path);
        }
        return appLinkAction;
    }

    private int getLoginAsActionFromPath(String action) {
        // NOT_SET's value is the parse default for a missing or unparsable action. Only
        // LAUNCH_DOORBELL_INSTALL maps to screen 16, and every other value gives -1, with a
        // warning unless it is NOT_SET.
        LaunchActionTypeEnum loginAsAction =LaunchActionTypeEnum.fromInt(StringUtils.parseInt(action, LaunchActionTypeEnum.NOT_SET.getValue()));

        switch (loginAsAction) {
            case LAUNCH_DOORBELL_INSTALL:
                return 16;
            case NOT_SET:
                return -1;
            default:
                AlarmLogger.w("invalid LaunchActionTypeEnum for LoginAs: " + loginAsAction);
                return -1;
        }
    }

}
