/*
 * Builds the text shown for a business hour event in the history list. doParseComment copies the
 * "ew" entry of the event's comment map into whoIs, and getEventDescription appends that value to
 * the event description through the business_hour_who_is format string when it is non-empty.
 * getBusinessHourRelativeTime renders a timestamp as its clock time followed by "today",
 * "yesterday" or a formatted date. It uses isNextDay to tell whether two weekdays are consecutive.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * History item for business hour events, whose description can include who triggered the event.
 */
public class BusinessHourItem extends HistoryItem {

    /**
     * Value of the "ew" comment entry; stays null until doParseComment finds that key, and is left
     * out of the description while null or empty.
     */
    private String whoIs;
    private Context context;

    public BusinessHourItem(EventHistoryItem item, String tag, Context context) {
        super(item, tag, context, false, null, null);
        this.context = context;
    }

    @Override
    public void doParseComment(Map<String, String> commentsObj) {
        // Entries other than "ew" are ignored; if the key is absent, whoIs keeps its previous
        // value.
        for (String key : commentsObj.keySet()) {
            if (key.equals("ew")) {
                whoIs = commentsObj.get(key);
            }
        }
    }

    @Override
    public String getEventDescription() {

        // Runs before whoIs is read, because whoIs is only ever set in doParseComment.
        this.ensureCommentParsed();

        String result = getEventHistoryItem().getEventDescription();

        if (!StringUtils.isNullOrEmpty(whoIs)) {
            // The format string receives the plain description first and whoIs second.
            result = String.format(context.getString(R.string.business_hour_who_is), result, whoIs);
        }

        return result;
    }

    /**
     * Formats the date as its time followed by "today", "yesterday" or the full date.
     */
    public String getBusinessHourRelativeTime(Date time, Context context) {
        String relativeTime = StringUtils.getTimeFormatted(time.getTime(), false,
                StringUtils.is24HourFormat(context)) + ", ";
        Date now = new Date();
        // Elapsed milliseconds from the given time to now; 86400000 is one day and 172800000 is
        // two days.
        Long diff = now.getTime() - time.getTime();
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(AlarmDateUtils.getTimeZone());
        current.setTime(now);
        int currentDay = current.get(Calendar.DAY_OF_WEEK);
        // The same calendar is reused, so currentDay must be read before the time is switched to
        // the event time.
        current.setTime(time);
        int previousDay = current.get(Calendar.DAY_OF_WEEK);
        // Within 24 hours, the weekday alone decides the label. For example, if now is Monday
        // 09:00 and the event was Sunday 22:00, the diff is 11 h and the days differ, so the label
        // is "yesterday".
        if (diff < 86400000L) {
            if (currentDay == previousDay) {
                relativeTime += context.getResources().getString(R.string.today_tab_title);
            } else {
                relativeTime += context.getResources().getString(R.string.yesterday_tab_title);
            }
        } else if (diff > 86400000L && diff < 172800000L && isNextDay(previousDay, currentDay)) {
            relativeTime += context.getResources().getString(R.string.yesterday_tab_title);
        } else {
            relativeTime += StringUtils.getDateFormatted(context, time.getTime(), 26);
        }
        return relativeTime;
    }

    /**
     * Compares Calendar weekday numbers, which run from SUNDAY = 1 to SATURDAY = 7. Sunday must
     * therefore be matched with Saturday explicitly. For example, current Sunday (1) and previous
     * Saturday (7) gives true, and Tuesday (3) after Monday (2) gives 3 - 2 = 1, which is also
     * true.
     */
    private boolean isNextDay(int previousDay, int currentDay) {
        if (currentDay == Calendar.SUNDAY) {
            return previousDay == Calendar.SATURDAY;
        } else {
            return currentDay - previousDay == 1;
        }
    }
}
