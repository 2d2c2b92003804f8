/*
 * Holds one wellness sensor event: its date, type and priority. The date string is parsed when
 * set, and the minute of day is computed from that parsed date on each read.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class WellnessSensorActivityItem {

    private String eventDate;
    private Date eventDateParsed;
    private int minuteOfDay;
    private int eventType;
    private int priority;

    /**
     * Recomputes from eventDateParsed on every call and caches the result in minuteOfDay, so
     * setEventDate must be called first.
     */
    public int getMinuteOfDay() {
        minuteOfDay = AlarmDateUtils.getMinuteOfDay(eventDateParsed);
        return minuteOfDay;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
        eventDateParsed = StringUtils.parseGmtXmlDate(eventDate);
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
