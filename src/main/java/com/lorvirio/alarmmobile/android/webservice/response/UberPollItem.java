/*
 * Gives every polled item an int id and customer id, both 0 until set; subclasses inherit the
 * getters and setters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;

/**
 * Base of every device item that the UberPoll can report back: the polling manager matches a
 * completed or timed-out item to its cached copy by id, for the selected customer only.
 * Serializable so that serializable subclasses, such as CarItem, keep their id and customer id.
 */
public class UberPollItem implements Serializable
{
    private int mId;
    /**
     * A plain int field, so default Java serialization writes and restores it together with the
     * id.
     */
    private int mCustomerId;

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }
}
