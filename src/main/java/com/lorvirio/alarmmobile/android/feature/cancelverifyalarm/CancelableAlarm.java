/*
 * Holds one cancelable or verifiable alarm event as a poll item. The two hide times arrive as text
 * and are parsed into dates, and the event id is also written into the inherited id. equals and
 * hashCode cover every field, so two instances filled from the same data compare equal and hash
 * alike.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.ArrayList;
import java.util.Date;

public class CancelableAlarm extends UberPollItem {
    /**
     * Both hide dates are filled only through the string setters, which parse with
     * StringUtils.parseGmtXmlDate.
     */
    private Date mCardHideDateUTC;
    private Date mButtonsHideDateUtc;
    private long mCancelVerifyAlarmEventId;
    private int mCustomerId;
    private String mAlarmEventLongMessage;
    private String mAlarmEventShortMessage;
    private ArrayList<CancelableAlarmDevice> mAlarmDevices;
    private boolean mWasCommandSentToCentralStation;
    private boolean mIsVerify;

    public CancelableAlarm() {
    }

    @Override
    public int getId() {
        // Narrowing the long id to int keeps only its low 32 bits. An id above Integer.MAX_VALUE
        // comes back changed or negative.
        return (int) mCancelVerifyAlarmEventId;
    }

    public Date getCardHideDateUTC() {
        return mCardHideDateUTC;
    }

    public void setCardHideDateUTC(String cardHideDateUTC) {
        mCardHideDateUTC = StringUtils.parseGmtXmlDate(cardHideDateUTC);
    }

    public Date getButtonsHideDateUtc() {
        return mButtonsHideDateUtc;
    }

    public void setButtonsHideDateUtc(String buttonsHideDateUtc) {
        this.mButtonsHideDateUtc = StringUtils.parseGmtXmlDate(buttonsHideDateUtc);
    }

    public long getCancelVerifyAlarmEventId() {
        return mCancelVerifyAlarmEventId;
    }

    public void setCancelVerifyAlarmEventId(long cancelVerifyAlarmEventId) {
        mCancelVerifyAlarmEventId = cancelVerifyAlarmEventId;
        // Mirrors the id into the base item with the same int narrowing, so getId and the
        // inherited id agree.
        setId((int) cancelVerifyAlarmEventId);
    }

    @Override
    public int getCustomerId() {
        return mCustomerId;
    }

    @Override
    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getAlarmEventLongMessage() {
        return mAlarmEventLongMessage;
    }

    public void setAlarmEventLongMessage(String alarmEventLongMessage) {
        mAlarmEventLongMessage = alarmEventLongMessage;
    }

    public String getAlarmEventShortMessage() {
        return mAlarmEventShortMessage;
    }

    public void setAlarmEventShortMessage(String alarmEventShortMessage) {
        mAlarmEventShortMessage = alarmEventShortMessage;
    }

    public void setAlarmDevices(ArrayList<CancelableAlarmDevice> alarmDevices) {
        mAlarmDevices = alarmDevices;
    }

    public boolean wasCommandSentToCentralStation() {
        return mWasCommandSentToCentralStation;
    }

    public void setWasCommandSentToCentralStation(boolean wasCommandSentToCentralStation) {
        mWasCommandSentToCentralStation = wasCommandSentToCentralStation;
    }

    public boolean isVerify() {
        return mIsVerify;
    }

    public void setVerify(boolean isVerify) {
        mIsVerify = isVerify;
    }

    /**
     * Both hide dates and the device list are dereferenced without null checks. They must be set
     * on this object before equals or hashCode is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CancelableAlarm that = (CancelableAlarm) o;

        if (mCancelVerifyAlarmEventId != that.mCancelVerifyAlarmEventId) return false;
        if (mCustomerId != that.mCustomerId) return false;
        if (mWasCommandSentToCentralStation != that.mWasCommandSentToCentralStation) return false;
        if (mIsVerify != that.mIsVerify) return false;
        if (!mCardHideDateUTC.equals(that.mCardHideDateUTC)) return false;
        if (!mButtonsHideDateUtc.equals(that.mButtonsHideDateUtc)) return false;
        // List equality compares devices in order, using CancelableAlarmDevice's name-based
        // equals.
        if (!mAlarmDevices.equals(that.mAlarmDevices)) return false;
        // The two messages may be null: two nulls are equal, and a null against a non-null value
        // is not.
        if (mAlarmEventLongMessage != null ? !mAlarmEventLongMessage.equals(that.mAlarmEventLongMessage) : that.mAlarmEventLongMessage != null)
            return false;
        return mAlarmEventShortMessage != null ? mAlarmEventShortMessage.equals(that.mAlarmEventShortMessage) : that.mAlarmEventShortMessage == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the same fields equals checks, so equal objects
        // get equal hashes.
        int result = mCardHideDateUTC.hashCode();
        result = 31 * result + mButtonsHideDateUtc.hashCode();
        result = 31 * result + mAlarmDevices.hashCode();
        result = 31 * result + (mAlarmEventLongMessage != null ? mAlarmEventLongMessage.hashCode() : 0);
        result = 31 * result + (mAlarmEventShortMessage != null ? mAlarmEventShortMessage.hashCode() : 0);
        // Folds the long into an int by XOR-ing its high half into its low half. For example, id 5
        // has a high half of 0 and gives 5.
        result = 31 * result + (int) (mCancelVerifyAlarmEventId ^ (mCancelVerifyAlarmEventId >>> 32));
        result = 31 * result + mCustomerId;
        result = 31 * result + (mWasCommandSentToCentralStation ? 1 : 0);
        result = 31 * result + (mIsVerify ? 1 : 0);
        return result;
    }
}
