/*
 * Checks AlarmDateUtils' day counting, duration splitting and date differences. setUp pins the
 * default zone to America/New_York, and tearDown puts back the saved zone. Calendar-day counts
 * near a daylight-saving change then come out the same on any machine.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs with a plain Application, so days are taken in the phone's zone, set here to a fixed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmDateUtilsTest {

    /**
     * The machine's zone, saved so tearDown can restore it for later tests.
     */
    private TimeZone mDefaultZone;

    @Before
    public void setUp() {
        mDefaultZone = TimeZone.getDefault();
        // In this zone the test's dates cross a daylight-saving change, which the day count must
        // ignore.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefaultZone);
    }

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so calendars differ only by the fields given.
        // Months count from zero, hence the Calendar constants.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void daysBetweenCountsCalendarDaysNotElapsedHours() {
        // 23:00 to 01:00 is two hours, but it lands on the next calendar day, so the count is 1.
        assertEquals(1, AlarmDateUtils.daysBetween(at(2020, Calendar.MARCH, 7, 23, 0), at(2020, Calendar.MARCH, 8, 1, 0)));
        // 23 h 50 min apart on the same day counts 0.
        assertEquals(0, AlarmDateUtils.daysBetween(at(2020, Calendar.MARCH, 8, 0, 5), at(2020, Calendar.MARCH, 8, 23, 55)));
        // Across the change to daylight saving time, a day of 23 hours still counts as one day.
        assertEquals(2, AlarmDateUtils.daysBetween(at(2020, Calendar.MARCH, 7, 12, 0), at(2020, Calendar.MARCH, 9, 12, 0)));
        // With the arguments swapped, the count is negative: -1.
        assertEquals(-1, AlarmDateUtils.daysBetween(at(2020, Calendar.MARCH, 8, 1, 0), at(2020, Calendar.MARCH, 7, 23, 0)));
    }

    @Test
    public void aDurationSplitsIntoWholeHoursAndTheRoundedMinutesPastThem() {
        // 1 h 20 min 40 s, or 4,840,000 ms.
        long duration = 3600_000L + 20 * 60_000L + 40_000L;

        assertEquals(1, AlarmDateUtils.getDiffHoursBetween(duration));
        // The 20 min 40 s past the whole hour rounds up to 21.
        assertEquals(21, AlarmDateUtils.getRoundedMinutesBetween(duration));
        // Converting back gives 4,860,000 ms, 20 s more than the original duration, because the
        // minutes were rounded.
        assertEquals(3600_000L + 21 * 60_000L,
                AlarmDateUtils.fromHoursToMilliseconds(1) + AlarmDateUtils.fromMinutesToMilliseconds(21));
    }

    @Test
    public void todayYesterdayAndTomorrowFollowTheCalendarDay() {
        // Uses the current time in the pinned zone. The neighbouring days are made by calendar
        // addition, not by subtracting 24 hours.
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        assertTrue(AlarmDateUtils.isToday(now.getTime()));
        assertTrue(AlarmDateUtils.isYesterday(yesterday.getTime()));
        assertTrue(AlarmDateUtils.isTomorrow(tomorrow.getTime()));
        assertFalse(AlarmDateUtils.isToday(tomorrow.getTime()));
    }

    @Test
    public void differencesAreTakenInTheOrderTheCallersRead() {
        // 90,500 ms apart.
        Date start = new Date(1_000_000L);
        Date progress = new Date(1_090_500L);

        // Progress minus start, in seconds, for the scrubber position.
        assertEquals(90, AlarmDateUtils.getDeltaSeconds(progress, start));
        // The later date is the second argument of the millisecond difference.
        assertEquals(90_500L, AlarmDateUtils.getMilliSecondsDiff(start, progress));
    }
}
