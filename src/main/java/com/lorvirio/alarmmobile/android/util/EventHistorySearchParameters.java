/*
 * Turns a history time frame number into an immutable set of search bounds: how many events to ask
 * for, and the dates between which to look. The static factory takes the current time and midnight
 * of the current day in AlarmDateUtils' zone, and derives every range from those two values. The
 * getters then only hand back what the factory chose.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Calendar;
import java.util.Date;

/**
 * The event count and date range a history time frame filter asks for. The time frames are the
 * filter values of the history, image and saved clip filters: 0 the last 25 events, 1 the last 50,
 * 2 today, 3 yesterday, 4 the prior week. Days begin at midnight in AlarmDateUtils' zone.
 */
public class EventHistorySearchParameters
{
    private static final int LAST_25_EVENTS = 0;
    private static final int LAST_50_EVENTS = 1;
    private static final int TODAY = 2;
    private static final int YESTERDAY = 3;
    private static final int PRIOR_WEEK = 4;

    /**
     * The most events asked for in a time frame given by dates.
     */
    private static final int MAX_EVENTS_IN_DATE_RANGE = 500;

    private final int mNumEvents;
    private final Date mStartDate;
    private final Date mEndDate;

    private EventHistorySearchParameters(int numEvents, Date startDate, Date endDate)
    {
        mNumEvents = numEvents;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    /**
     * The last 25 and the last 50 events are not bounded by date. An unknown time frame gives the
     * last 25 events.
     */
    public static EventHistorySearchParameters getEventHistorySearchParameters(int timeFrame)
    {
        Date now = new Date();
        // Calendar.getInstance starts at the current time in that zone; zeroing the four time
        // fields moves it back to midnight of the same day.
        Calendar startOfToday = Calendar.getInstance(AlarmDateUtils.getTimeZone());
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);

        switch (timeFrame)
        {
            case LAST_50_EVENTS:
                // Date(0) is the epoch, so the frames given by a count are limited by the count
                // and not by a date.
                return new EventHistorySearchParameters(50, new Date(0), now);
            case TODAY:
                return new EventHistorySearchParameters(MAX_EVENTS_IN_DATE_RANGE, startOfToday.getTime(), now);
            case YESTERDAY:
                // This is taken before add because add changes the same Calendar. If the two steps
                // were swapped, yesterday's end would equal its start.
                Date endOfYesterday = startOfToday.getTime();
                startOfToday.add(Calendar.DAY_OF_MONTH, -1);
                // Called at 15:30 on the 10th, this range runs from 00:00 on the 9th up to 00:00
                // on the 10th.
                return new EventHistorySearchParameters(MAX_EVENTS_IN_DATE_RANGE, startOfToday.getTime(), endOfYesterday);
            case PRIOR_WEEK:
                // The range starts seven days back from today's midnight and runs up to now: at
                // 15:30 on the 10th it starts at 00:00 on the 3rd.
                startOfToday.add(Calendar.DAY_OF_MONTH, -7);
                return new EventHistorySearchParameters(MAX_EVENTS_IN_DATE_RANGE, startOfToday.getTime(), now);
            case LAST_25_EVENTS:
            default:
                return new EventHistorySearchParameters(25, new Date(0), now);
        }
    }

    public int getNumEvents()
    {
        return mNumEvents;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public Date getEndDate()
    {
        return mEndDate;
    }
}
