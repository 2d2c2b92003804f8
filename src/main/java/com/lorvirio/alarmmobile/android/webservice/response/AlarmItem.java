/*
 * Holds an alarm's description and a date string exactly as the caller sets them; the date is kept
 * as text and not parsed.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AlarmItem
{
    // Private Members
    private String mAlarmDescription;
    private String mAlarmDate;

    // Getters
    public String getAlarmDescription()
    {
        return mAlarmDescription;
    }
    // Setters

    public void setAlarmDescription(String mAlarmDescription)
    {
        this.mAlarmDescription = mAlarmDescription;
    }

    public void setAlarmDate(String mAlarmTimestamp)
    {
        mAlarmDate = mAlarmTimestamp;
    }
}
