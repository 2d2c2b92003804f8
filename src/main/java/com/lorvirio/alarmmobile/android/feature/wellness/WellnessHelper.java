/*
 * Turns wellness values into colours and display strings, resolving resources through the Context
 * given to get. getBehaviorColorId picks a colour band from a deviation score, and the two date
 * methods choose between a time or date wording and between a dated or yesterday title.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class WellnessHelper
{
    private Context context;

    /**
     * Hidden constructor
     * @param context - Context
     */
    private WellnessHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Builds the WellnessHelper
     *
     * @param context - Context
     * @return WellnessHelper
     */
    public static WellnessHelper get(final Context context)
    {
        // Returns a new instance on each call; nothing is cached.
        return new WellnessHelper(context);
    }

    public int getBehaviorColor(final double stdDeviation)
    {
        return context.getResources().getColor(getBehaviorColorId(stdDeviation));
    }

    static int getBehaviorColorId(final double stdDeviation)
    {
        // Bands by magnitude: -1..1 is green, above 1 up to 2 or below -1 down to -2 is orange,
        // and anything else is red; for example, 0.7 is green, -1.5 orange and 2.5 red, and NaN is
        // red because every comparison fails.
        return stdDeviation <= 1 && stdDeviation >= -1
            ? R.color.button_green : (stdDeviation <= 2 && stdDeviation > 1) || (stdDeviation < -1 && stdDeviation >= -2)
            ? R.color.button_orange : R.color.button_red;
    }

    public CharSequence getLastActivityDate(final Date lastActivityDate)
    {
        // An event from today shows its time; any other day shows the date without the year.
        return !AlarmDateUtils.isToday(lastActivityDate)
            ? context.getString(R.string.wellness_last_activity_on, StringUtils.getDateFormatted(context,
                lastActivityDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR))
            : context.getString(R.string.wellness_last_activity_at,
                StringUtils.getHoursTimeFormatted(context, lastActivityDate.getTime()));
    }

    public String getTitle(final Date averageLastBehavior)
    {
        // Gives the dated title only when getYesterday() compares after the date; a null date, or
        // one not before it, gets the wellness_yesterdays_activity string.
        return averageLastBehavior != null
                && AlarmDateUtils.getYesterday().compareTo(averageLastBehavior) > 0
                ? context.getString(R.string.wellness_activity_from, StringUtils.getDateFormat(context,
                averageLastBehavior.getTime()))
                : context.getString(R.string.wellness_yesterdays_activity);
    }

    public String getNoRecentActivity()
    {
        return context.getString(R.string.wellness_no_last_activity);
    }
}
