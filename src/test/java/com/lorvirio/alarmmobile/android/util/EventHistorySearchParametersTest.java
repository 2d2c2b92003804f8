/*
 * Checks presets from getEventHistorySearchParameters. Preset 3 spans yesterday, and presets 0 and
 * 1 ask for a count of latest events. Calendars use AlarmDateUtils.getTimeZone, so hours and days
 * are read the way the utilities judge them.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventHistorySearchParametersTest {

    @Test
    public void yesterdayRunsFromItsMidnightToTodaysMidnight() {
        // Preset 3 is the yesterday frame.
        EventHistorySearchParameters yesterday = EventHistorySearchParameters.getEventHistorySearchParameters(3);

        Calendar start = Calendar.getInstance(AlarmDateUtils.getTimeZone());
        start.setTime(yesterday.getStartDate());
        // The start is midnight in the utilities' zone, not in the machine's.
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, start.get(Calendar.MINUTE));
        assertTrue(AlarmDateUtils.isYesterday(yesterday.getStartDate()));
        assertTrue(AlarmDateUtils.isToday(yesterday.getEndDate()));
        // The end is the next midnight, exactly one calendar day after the start.
        assertEquals(1, AlarmDateUtils.daysBetween(start, toCalendar(yesterday.getEndDate())));
    }

    @Test
    public void theLastEventsFramesAskForTheirCount() {
        // Preset 0 asks for 25 events and preset 1 for 50.
        assertEquals(25, EventHistorySearchParameters.getEventHistorySearchParameters(0).getNumEvents());
        assertEquals(50, EventHistorySearchParameters.getEventHistorySearchParameters(1).getNumEvents());
    }

    /**
     * Reads a date in the utilities' zone for daysBetween.
     */
    private static Calendar toCalendar(java.util.Date date) {
        Calendar calendar = Calendar.getInstance(AlarmDateUtils.getTimeZone());
        calendar.setTime(date);
        return calendar;
    }
}
