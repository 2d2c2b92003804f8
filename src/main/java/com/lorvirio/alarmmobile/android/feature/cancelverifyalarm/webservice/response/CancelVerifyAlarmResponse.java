/*
 * Response to a cancel or verify request, adding a poll flag to the inherited alarm.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

/**
 * Response from acknowledging a pending alarm.
 */
public class CancelVerifyAlarmResponse extends BaseCancelVerifyResponse {

    /**
     * Whether caller should poll for completion.
     */
    private boolean mShouldPoll;

    public boolean shouldPoll() {
        return mShouldPoll;
    }

    public void setShouldPoll(boolean pShouldPoll) {
        mShouldPoll = pShouldPoll;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The super call checks that both alarms match before the poll flag is compared.
        if (!super.equals(o)) return false;

        CancelVerifyAlarmResponse that = (CancelVerifyAlarmResponse) o;

        return mShouldPoll == that.mShouldPoll;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a null alarm gives a super hash of 0, so polling true yields 31*0+1 = 1 and
        // false yields 0.
        result = 31 * result + (mShouldPoll ? 1 : 0);
        return result;
    }
}
