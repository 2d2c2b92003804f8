/*
 * Holds the customer sessions of one login, keyed by the customer id each session carries,
 * together with the id chosen as default. The map keeps insertion order, so iterating it lists
 * customers in the order they were added.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The customers of the logged-in account, by customer id in the order they were added, and the
 * one the account opens on.
 */
public class SessionManager
{
    /**
     * Fixed at construction. Nothing here checks that a session with this id was ever added.
     */
    private final int mDefaultCustomerId;
    private final Map<Integer, CustomerSessionInfo> mCustomerSessions = new LinkedHashMap<>();

    public SessionManager(int defaultCustomerId)
    {
        mDefaultCustomerId = defaultCustomerId;
    }

    /**
     * A session with a customer id already added replaces the earlier one.
     */
    public void addCustomerSession(CustomerSessionInfo customerSessionInfo)
    {
        mCustomerSessions.put(customerSessionInfo.getCustomerId(), customerSessionInfo);
    }

    public boolean containsCustomerId(int customerId)
    {
        return mCustomerSessions.containsKey(customerId);
    }

    public Map<Integer, CustomerSessionInfo> getCustomerSessions()
    {
        // Returns the live map rather than a copy, so a caller that adds or removes entries
        // changes this manager's sessions.
        return mCustomerSessions;
    }

    public int getDefaultCustomerId()
    {
        return mDefaultCustomerId;
    }
}
