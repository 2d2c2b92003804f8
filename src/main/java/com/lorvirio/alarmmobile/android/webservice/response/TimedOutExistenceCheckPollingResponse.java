/*
 * Poll result carrying only a timed-out flag. Two instances are equal exactly when their flags
 * match, and the hash of 1 or 0 follows that same flag.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class TimedOutExistenceCheckPollingResponse extends UberPollItem {

    private boolean isTimedOut;

    public void setTimedOut(boolean timedOut) {
        isTimedOut = timedOut;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check uses instanceof, a subclass instance can compare equal.
        if (!(o instanceof TimedOutExistenceCheckPollingResponse)) return false;

        TimedOutExistenceCheckPollingResponse that = (TimedOutExistenceCheckPollingResponse) o;

        return isTimedOut == that.isTimedOut;
    }

    @Override
    public int hashCode() {
        return (isTimedOut ? 1 : 0);
    }
}
