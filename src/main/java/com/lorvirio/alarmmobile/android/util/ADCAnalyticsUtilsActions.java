/*
 * Builds analytics events for the screens and passes them to ADCAnalyticsUtils. Plain events go
 * through the four-argument feature, which merges location, action and the caller's parameters
 * into a new map. Timed events go through startTimeEvent_eventName and endTimeEvent_eventName,
 * which start and stop a clock kept by event name. A start and its end must use the same event
 * name for a duration to be measured.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics events the screens send: a feature used at a location with an action, and timed
 * events such as logins, refreshes and polling.
 */
public class ADCAnalyticsUtilsActions
{
    /**
     * Screen refreshes and the dashboard refresh all use this one name, so whichever end runs next
     * stops the clock of the latest refresh start.
     */
    private static final String REFRESH_EVENT = "Refresh";
    private static final String LOGIN_AND_LOAD_DASHBOARD_EVENT = "Login and Load Dashboard";

    /**
     * Gives the words True and False used as values throughout these events.
     */
    public static String trueFalseString(boolean value)
    {
        return value ? "True" : "False";
    }

    /**
     * The shorter overloads pass null for the parts they lack, and null parts stay out of the
     * parameters.
     */
    public static void feature(String feature)
    {
        feature(feature, null, null, null);
    }

    public static void feature(String feature, String action)
    {
        feature(feature, null, action, null);
    }

    public static void feature(String feature, String location, String action)
    {
        feature(feature, location, action, null);
    }

    /**
     * Logs an event named after the feature; the location and action, where given, join the
     * caller's parameters.
     */
    public static void feature(String feature, String location, String action, Map<String, String> params)
    {
        // A new map, so the caller's map is left unchanged.
        Map<String, String> eventParams = new HashMap<>();
        if (params != null)
        {
            eventParams.putAll(params);
        }
        // Location and Action are put after the caller's entries, so they replace caller values
        // under the same keys.
        if (location != null)
        {
            eventParams.put("Location", location);
        }
        if (action != null)
        {
            eventParams.put("Action", action);
        }
        ADCAnalyticsUtils.logEvent(feature, eventParams);
    }

    public static void toggle(boolean isOn, String feature, String location)
    {
        // For example isOn true gives the action Toggle On.
        feature(feature, location, isOn ? "Toggle On" : "Toggle Off");
    }

    public static void logSceneAnalytics(int sceneType, String location, String action)
    {
        Map<String, String> params = new HashMap<>();
        params.put("Scene", stringForSceneType(sceneType));
        feature("Scenes", location, action, params);
    }

    /**
     * Type 0 is a scene the user made (its name and deletion are open to the user); other types are
     * preset scenes, told apart by their number.
     */
    public static String stringForSceneType(int sceneType)
    {
        // For example type 3 gives Preset 3.
        return sceneType == 0 ? "Custom" : "Preset " + sceneType;
    }

    /**
     * Starts a timed event; the network the phone is on goes with it.
     */
    public static void startTimeEvent_eventName(String eventName, String feature, String location, Context context)
    {
        Map<String, String> params = new HashMap<>();
        params.put("Feature", feature);
        params.put("Location", location);
        // The network name is taken when the clock starts, not when it ends.
        params.put("Network", Connectivity.getUserCurrentNetworkName(context));
        ADCAnalyticsUtils.startTimedEvent(eventName, params);
    }

    public static void endTimeEvent_eventName(String eventName, Map<String, String> params)
    {
        ADCAnalyticsUtils.endTimedEvent(eventName, params);
    }

    public static void startTimeEventFeatureScreenRefresh(String screenTitle, Context context)
    {
        // The screen title becomes the feature, and the location is always Feature Screen.
        startTimeEvent_eventName(REFRESH_EVENT, screenTitle, "Feature Screen", context);
    }

    public static void startTimeEventDealerFeatureScreenRefresh(Context context)
    {
        startTimeEvent_eventName(REFRESH_EVENT, "Dealer News", "Feature Screen", context);
    }

    public static void endTimeEventRefresh()
    {
        endTimeEvent_eventName(REFRESH_EVENT, null);
    }

    public static void endTimeEventForDashboardRequest(boolean isManualRefresh, boolean succeeded, int numberOfCards)
    {
        Map<String, String> params = new HashMap<>();
        // For example a manual refresh that loaded 4 cards logs Manual Refresh True, Succeeded
        // True and Number of Cards 4.
        params.put("Manual Refresh", trueFalseString(isManualRefresh));
        params.put("Succeeded", trueFalseString(succeeded));
        params.put("Number of Cards", Integer.toString(numberOfCards));
        endTimeEvent_eventName(REFRESH_EVENT, params);
    }

    public static void startTimeEventLoginAndLoadDashboard(Context context)
    {
        startTimeEvent_eventName(LOGIN_AND_LOAD_DASHBOARD_EVENT, "Authentication", "Login Screen", context);
    }

    /**
     * @param responseReceived true when the server answered the login, false when the request failed.
     */
    public static void endTimeEventLoginLoadDashboard(boolean responseReceived)
    {
        // Ends the clock started by startTimeEventLoginAndLoadDashboard; with no start before it,
        // the event is logged without a duration.
        Map<String, String> params = new HashMap<>();
        params.put("Response Received", trueFalseString(responseReceived));
        endTimeEvent_eventName(LOGIN_AND_LOAD_DASHBOARD_EVENT, params);
    }

    public static void flurryApplyFilter(boolean isEventsOnly, int timeFrameType, String feature, String filterName, Context context)
    {
        Map<String, String> params = new HashMap<>();
        params.put("Filter", filterName);
        // The time frame type is logged as its plain number.
        params.put("Time Frame", Integer.toString(timeFrameType));
        params.put("Events Only", trueFalseString(isEventsOnly));
        feature(feature, "Feature Screen", "Apply Filter", params);
    }

    /**
     * @param previousConnectionType how the stream was reached before the local connection was made.
     */
    public static void logVideoMjpegLocalConnection(ConnectionType previousConnectionType)
    {
        Map<String, String> params = new HashMap<>();
        // String.valueOf writes the text null when no previous connection type is given.
        params.put("Previous Connection", String.valueOf(previousConnectionType));
        feature("Video", "Direct Stream", "Local Connection", params);
    }

    public static void trackEnhanceUnenhanceFeature(String action)
    {
        feature("Video", "Feature Screen", action);
    }

    public static void trackPanTiltPresetFeature(String presetType)
    {
        Map<String, String> params = new HashMap<>();
        params.put("Preset Type", presetType);
        feature("Video", "Feature Screen", "Pan Tilt Preset", params);
    }

    public static void trackStreamStart(String feature, String eventSource)
    {
        // The event source is logged as the location.
        feature(feature, eventSource, "Stream Start");
    }

    public static void trackSwipeVideoDoorbell(String location)
    {
        feature("Doorbell", location, "Swipe Video");
    }
}
