/*
 * Keeps a count of open analytics sessions and a start time per timed event, and writes session
 * and event lines to AlarmLogger. Every method is synchronized on the class, so only one thread at
 * a time changes the counter and the map.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics sessions and events. No analytics service is bound to this build, so sessions and
 * events are written to the app's log only; ADCAnalyticsUtilsActions builds the events.
 */
public class ADCAnalyticsUtils
{
    /**
     * Keyed by event name alone, so two overlapping runs of one event share a single clock and the
     * second start replaces the first.
     */
    private static final Map<String, Long> sTimedEventStarts = new HashMap<>();
    private static int sActiveSessions;

    public static synchronized void init(Application application)
    {
        // Resets the counter and the clocks; sessions begun before init are forgotten.
        sActiveSessions = 0;
        sTimedEventStarts.clear();
    }

    /**
     * Each screen or service that tracks a session starts it when shown and ends it when hidden;
     * the session lasts while any of them is open.
     */
    public static synchronized void startTrackingSession(Context context)
    {
        sActiveSessions++;
        if (sActiveSessions == 1)
        {
            AlarmLogger.v("Analytics session started");
        }
    }

    public static synchronized void endTrackingSession(Context context)
    {
        // An end with no open session is ignored, so the count never drops below zero.
        if (sActiveSessions > 0)
        {
            sActiveSessions--;
            if (sActiveSessions == 0)
            {
                AlarmLogger.v("Analytics session ended");
            }
        }
    }

    static synchronized void logEvent(String eventName, Map<String, String> params)
    {
        // A null params map logs the name alone.
        AlarmLogger.v("Analytics event " + eventName + (params == null ? "" : " " + params));
    }

    /**
     * Starting an event again restarts its clock.
     */
    static synchronized void startTimedEvent(String eventName, Map<String, String> params)
    {
        sTimedEventStarts.put(eventName, System.currentTimeMillis());
        logEvent(eventName + " started", params);
    }

    /**
     * Ending an event that was not started logs it without a duration.
     */
    static synchronized void endTimedEvent(String eventName, Map<String, String> params)
    {
        Long start = sTimedEventStarts.remove(eventName);
        String duration = start == null ? "" : " after " + (System.currentTimeMillis() - start) + " ms";
        logEvent(eventName + " ended" + duration, params);
    }
}
