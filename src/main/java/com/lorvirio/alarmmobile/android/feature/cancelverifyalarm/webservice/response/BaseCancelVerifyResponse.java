/*
 * Shared response base for the cancel/verify feature, holding the CancelableAlarm that both the
 * status and the acknowledge replies carry. Equality and hashing depend only on that alarm.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class BaseCancelVerifyResponse extends BaseResponse {
    protected CancelableAlarm mCancelableAlarm;

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(CancelableAlarm pCancelableAlarm) {
        mCancelableAlarm = pCancelableAlarm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass, a subclass instance never equals a plain base instance,
        // even when both hold the same alarm.
        if (o == null || getClass() != o.getClass()) return false;

        BaseCancelVerifyResponse that = (BaseCancelVerifyResponse) o;

        // This is a null-safe comparison: it is true when both alarms are null or when this
        // alarm's equals accepts the other's.
        return !(mCancelableAlarm != null ? !mCancelableAlarm.equals(that.mCancelableAlarm) : that.mCancelableAlarm != null);

    }

    @Override
    public int hashCode() {
        // A null alarm hashes to 0, which matches equals treating two null alarms as equal.
        return mCancelableAlarm != null ? mCancelableAlarm.hashCode() : 0;
    }
}
