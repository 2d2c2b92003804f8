/*
 * Helpers for dates, durations and calendar-day counts. Plain arithmetic works on instants or on
 * Calendars in the phone's default zone. Every day count goes through daysBetween, which truncates
 * both calendars to midnight and steps one day at a time. The today, yesterday and tomorrow checks
 * are daysInThePast with calendar days, compared to 0, 1 and -1.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date and time arithmetic. Day boundaries (today, yesterday, same day, minute of the day) are
 * taken in the zone the user chose for showing times, see getTimeZone.
 */
public class AlarmDateUtils
{
    private static final long MILLISECONDS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long MILLISECONDS_PER_HOUR = TimeUnit.HOURS.toMillis(1);

    /**
     * The zone times are shown in. Time zone setting 0 is the phone's zone; any other setting is the
     * zone of the selected customer's system, or the phone's zone while no customer zone is known.
     */
    public static TimeZone getTimeZone()
    {
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        // A null application also falls back to the phone's zone.
        if (application != null && application.getSessionInfoAdapter().getTimeZoneSetting() != 0)
        {
            String systemTimeZone = application.getCustomerPermissionsPreferencesAdapter()
                    .getSelectedCustomerSessionInfo().getTimeZone();
            if (!StringUtils.isNullOrEmpty(systemTimeZone))
            {
                // TimeZone.getTimeZone gives GMT for an ID it does not know.
                return TimeZone.getTimeZone(systemTimeZone);
            }
        }
        return TimeZone.getDefault();
    }

    /**
     * A Date is an instant, so the current one serves for UTC comparisons as it is.
     */
    public static Date getCurrentTimeUtc()
    {
        return new Date();
    }

    public static boolean isDateABeforeDateB(Date dateA, Date dateB)
    {
        return dateA.before(dateB);
    }

    public static boolean isTimeABeforeTimeB(long timeA, long timeB)
    {
        return timeA < timeB;
    }

    /**
     * @param field a Calendar field, for example Calendar.SECOND (13)
     */
    public static Date addDate(Date date, int field, int amount)
    {
        // Calendar.getInstance uses the phone's default zone, so day steps here follow that zone's
        // daylight-saving changes, not getTimeZone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static Date getPastOrFutureDate(Date date, long milliseconds)
    {
        // A negative count of milliseconds moves the date back.
        return new Date(date.getTime() + milliseconds);
    }

    public static Date getDateFromMinutesInFutureOrPast(int minutes)
    {
        return addDate(new Date(), Calendar.MINUTE, minutes);
    }

    public static Date getFutureDate(int days)
    {
        // Counted in calendar days from now, so the time of day is kept.
        return addDate(new Date(), Calendar.DAY_OF_MONTH, days);
    }

    public static Date getDateAfterDays(int days)
    {
        return getFutureDate(days);
    }

    public static Date getDateFromDaysBack(int days)
    {
        return addDate(new Date(), Calendar.DAY_OF_MONTH, -days);
    }

    /**
     * @return the start of yesterday
     */
    public static Date getYesterday()
    {
        // Start of today in the display zone, then one day back, for example 00:00 of the 9th when
        // today is the 10th.
        Calendar calendar = getStartOfDay(Calendar.getInstance(getTimeZone()));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    /**
     * @return dateB minus dateA in milliseconds
     */
    public static long getMilliSecondsDiff(Date dateA, Date dateB)
    {
        // Positive when dateB is later, for example 1000 for one second after.
        return dateB.getTime() - dateA.getTime();
    }

    /**
     * @return dateA minus dateB in whole seconds
     */
    public static int getDeltaSeconds(Date dateA, Date dateB)
    {
        // Truncates toward zero, so 1.9 s gives 1 and -1.9 s gives -1.
        return (int) TimeUnit.MILLISECONDS.toSeconds(dateA.getTime() - dateB.getTime());
    }

    /**
     * Negative when the date has passed.
     */
    public static long getMilliSecondsFromFutureDate(Date date)
    {
        return date.getTime() - System.currentTimeMillis();
    }

    /**
     * @return the whole hours of the duration
     */
    public static long getDiffHoursBetween(long durationMillis)
    {
        // Integer division, so 1 h 59 min gives 1.
        return durationMillis / MILLISECONDS_PER_HOUR;
    }

    /**
     * @return the minutes of the duration past its whole hours, rounded to the nearest minute, so
     * 1 h 20 min 40 s gives 21
     */
    public static long getRoundedMinutesBetween(long durationMillis)
    {
        return Math.round((double) (durationMillis % MILLISECONDS_PER_HOUR) / MILLISECONDS_PER_MINUTE);
    }

    public static long fromHoursToMilliseconds(long hours)
    {
        return TimeUnit.HOURS.toMillis(hours);
    }

    public static long fromMinutesToMilliseconds(long minutes)
    {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * A duration as hours and minutes, for example "1 h 5 min", or minutes alone under an hour.
     */
    public static String getHoursAndMinutes(Context context, long durationMillis)
    {
        long hours = getDiffHoursBetween(durationMillis);
        long minutes = getRoundedMinutesBetween(durationMillis);
        // Rounding can reach a full hour: 1 h 59 min 40 s gives 1 h and 60 min, which becomes 2 h
        // 0 min.
        if (minutes == 60)
        {
            hours++;
            minutes = 0;
        }
        return hours > 0
                ? context.getString(R.string.duration_hours_minutes, hours, minutes)
                : context.getString(R.string.duration_minutes, minutes);
    }

    /**
     * Minutes since midnight of the date, for example 90 for 1:30.
     */
    public static int getMinuteOfDay(Date date)
    {
        // Hour and minute are read in the display zone, so the same instant can give other minutes
        // after the time zone setting changes.
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static int getMinutesAfterMidnight()
    {
        return getMinuteOfDay(new Date());
    }

    /**
     * Counts calendar days, each calendar in its own zone: from 23:00 to 01:00 the next day is one
     * day. Negative when the end lies before the start.
     */
    public static int daysBetween(Calendar startDate, Calendar endDate)
    {
        // Clones leave the callers' calendars unchanged; both are set to their own midnight so
        // that only the date counts.
        Calendar start = getStartOfDay((Calendar) startDate.clone());
        Calendar end = getStartOfDay((Calendar) endDate.clone());
        int days = 0;
        // Only one of the loops runs: the first counts up when the start is earlier, the second
        // counts down when it is later. Each step is one calendar day, so a gap of a year takes
        // 365 steps.
        while (start.before(end))
        {
            start.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        while (end.before(start))
        {
            end.add(Calendar.DAY_OF_MONTH, 1);
            days--;
        }
        return days;
    }

    /**
     * Calendar days from today to the date; a date later today gives 0.
     */
    public static long daysUntilDate(Date date)
    {
        // Today is the start, so a date yesterday gives -1.
        return daysBetween(Calendar.getInstance(getTimeZone()), toCalendar(date));
    }

    /**
     * @param calendarDays true to count calendar days (yesterday at any hour is 1), false to count
     * whole 24-hour periods
     */
    public static int daysInThePast(Date date, boolean calendarDays)
    {
        if (calendarDays)
        {
            return daysBetween(toCalendar(date), Calendar.getInstance(getTimeZone()));
        }
        // Whole 24-hour periods, truncated: 47 hours ago gives 1, and a future date gives 0 or a
        // negative count.
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }

    public static boolean sameDay(Date dateA, Date dateB)
    {
        // Both dates are placed in the display zone, so this compares their days there.
        return daysBetween(toCalendar(dateA), toCalendar(dateB)) == 0;
    }

    /**
     * True when the date falls on another day than the calendar, in the calendar's zone.
     */
    public static boolean dayHasChanged(Calendar calendar, Date date)
    {
        // The date is placed in the calendar's own zone rather than in the display zone.
        Calendar other = Calendar.getInstance(calendar.getTimeZone());
        other.setTime(date);
        return daysBetween(calendar, other) != 0;
    }

    public static boolean isToday(Date date)
    {
        return daysInThePast(date, true) == 0;
    }

    public static boolean isYesterday(Date date)
    {
        // Yesterday at 00:01 and at 23:59 both count, since only the calendar day matters.
        return daysInThePast(date, true) == 1;
    }

    public static boolean isTomorrow(Date date)
    {
        // -1 because daysInThePast counts from the date to now.
        return daysInThePast(date, true) == -1;
    }

    private static Calendar toCalendar(Date date)
    {
        Calendar calendar = Calendar.getInstance(getTimeZone());
        calendar.setTime(date);
        return calendar;
    }

    private static Calendar getStartOfDay(Calendar calendar)
    {
        // Changes the calendar it is given and returns it; callers pass clones or fresh instances.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
