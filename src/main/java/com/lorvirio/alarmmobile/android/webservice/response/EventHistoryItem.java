/*
 * Holds one history event as plain fields filled through setters, and maps its event type id to a
 * drawable icon for display. Setting the date string also stores a parsed Date. equals then uses
 * that Date together with type, source and description to decide whether two items match.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

/**
 * This class wraps an event history item.
 */
public class EventHistoryItem
{
    private String mEventDate;
    /**
     * Derived from mEventDate inside setEventDate and has no setter of its own, so it stays in
     * step with the raw string only when the date is set through that method.
     */
    private Date mEventDateParsed;
    private int mEventTypeId;
    private String mEventSource;
    private String mEventDescription;
    private int mDeviceId;
    /**
     * Starts at zero until setDeviceType is called.
     */
    private int mDeviceType = 0;
    private String mDeviceDescription;
    private String mEventComment;


    public EventHistoryItem()
    {
        // no params.
    }

    public String getEventDate()
    {
        return mEventDate;
    }

    public int getEventTypeId()
    {
        return mEventTypeId;
    }

    public String getEventSource()
    {
        return mEventSource;
    }

    public String getEventDescription()
    {
        return mEventDescription;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public String getDeviceDescription()
    {
        return mDeviceDescription;
    }

    public String getEventComment()
    {
        return mEventComment;
    }

    public Date getEventDateParsed()
    {
        return mEventDateParsed;
    }

    /**
     * Stores the raw date string and parses it as a GMT XML date.
     */
    public void setEventDate(String eventDate)
    {
        mEventDate = eventDate;
        // Parsing once here lets getEventDateParsed and equals read the stored Date instead of
        // parsing again on every call.
        mEventDateParsed = StringUtils.parseGmtXmlDate(mEventDate);
    }

    public void setEventTypeId(int eventTypeId)
    {
        mEventTypeId = eventTypeId;
    }

    public void setEventSource(String eventSource)
    {
        mEventSource = eventSource;
    }

    public void setEventDescription(String eventDescription)
    {
        mEventDescription = eventDescription;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }

    public void setDeviceDescription(String deviceDescription)
    {
        mDeviceDescription = deviceDescription;
    }

    public void setEventComment(String eventComment)
    {
        mEventComment = eventComment;
    }

    /**
     * Picks the icon resource for this event's type id; the flag only chooses the card variant for
     * the two warning groups. Example: type 122 with true gives the open-warning card icon, 124
     * gives the plain open icon whatever the flag, and an unlisted id such as 1 falls to the
     * generic warning icon.
     */
    public int getBusinessHourEventTypeGlyph(boolean forBusinessHourCard)
    {
        int glyph;

        switch (mEventTypeId)
        {
            case 48: case 122: case 123:
                glyph = forBusinessHourCard
                        ? R.drawable.icn_enterprise_open_warning_c
                        : R.drawable.icn_enterprise_open_warning;
                break;
            case 47: case 125: case 126: case 177:
                glyph = forBusinessHourCard
                        ? R.drawable.icn_enterprise_closed_warning_c
                        : R.drawable.icn_enterprise_closed_warning;
                break;
            case 124:
                glyph = R.drawable.icn_enterprise_open;
                break;
            case 127:
                glyph = R.drawable.icn_enterprise_closed;
                break;
            default:
                glyph = R.drawable.icn_warning;
                break;
        }

        return glyph;
    }

    /**
     * Returns true if this event is the same as other.
     * Does not consider device data or event comments.
     */
    @Override
    public boolean equals(Object other)
    {
        // instanceof is false for null, so a null argument returns false without a separate check.
        if (!(other instanceof EventHistoryItem)) return false;

        EventHistoryItem otherEvent = (EventHistoryItem) other;

        // Each reference field is compared null-safely: two nulls count as equal, and a null
        // against a value counts as unequal. The date is compared through the parsed Date, not the
        // raw string.
        return mEventTypeId == otherEvent.mEventTypeId
                && (mEventDateParsed == null ? otherEvent.mEventDateParsed == null : mEventDateParsed.equals(otherEvent.mEventDateParsed))
                && (mEventSource == null ? otherEvent.mEventSource == null : mEventSource.equals(otherEvent.mEventSource))
                && (mEventDescription == null ? otherEvent.mEventDescription == null : mEventDescription.equals(otherEvent.mEventDescription));
    }
}
