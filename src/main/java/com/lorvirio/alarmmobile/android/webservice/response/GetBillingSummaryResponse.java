/*
 * Holds a billing summary with amounts kept as strings and dates kept as UTC XML date strings,
 * converting them only on request. Amounts are formatted through BillingUtils with the stored
 * currency code. Dates go through a StringUtils parser that lets ParseException reach the caller.
 * Implements Parcelable by writing every field in a fixed order that the Parcel constructor reads
 * back in the same order, so the two must change together.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class GetBillingSummaryResponse extends BaseBillingResponse implements Parcelable
{
    // <editor-fold desc="Fields">
    private String currencyCode;
    private String totalAccountBalance;
    private String dueDateUtc;
    private String nextPaymentAmount;
    private String nextPaymentDueDateUtc;
    private String amountPastDue;
    private String pastDueDateUtc;
    private boolean hasLastPaymentReceived;
    private String lastPaymentReceived;
    private String lastPaymentReceivedDateUtc;
    private boolean autoPayEnabled;
    private boolean mustAcceptTerms;
    private boolean hasSavedPaymentMethod;
    private PaymentMethodInfo paymentMethodInfo;
    private boolean mustUpdateBillingInfo;
    private String mustUpdateBillingInfoMsg;
    // </editor-fold>

    // <editor-fold desc="Getters">
    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getTotalAccountBalance()
    {
        return totalAccountBalance;
    }

    /**
     * The throws clause lists only unchecked exceptions, so callers are not forced to catch them,
     * but a bad locale, code or amount can still surface here.
     */
    public String getFormattedTotalAccountBalance(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return BillingUtils.formatCurrency(locale, currencyCode, totalAccountBalance);
    }

    /**
     * ParseException propagates instead of being handled here, so each caller decides what an
     * unparsable due date means.
     */
    public Date getParsedDueDate() throws ParseException
    {
        return parseGmtXmlDateNoExceptionHandling(dueDateUtc);
    }

    public String getNextPaymentAmount()
    {
        return nextPaymentAmount;
    }

    public String getFormattedNextPaymentAmount(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        // Goes through the private helper that supplies currencyCode, so every formatted amount
        // here uses the same currency.
        return formatCurrency(locale, nextPaymentAmount);
    }

    public Date getParsedNextPaymentDueDate() throws ParseException
    {
        return parseGmtXmlDateNoExceptionHandling(nextPaymentDueDateUtc);
    }

    public String getAmountPastDue()
    {
        return amountPastDue;
    }

    public String getFormattedAmountPastDue(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return formatCurrency(locale, amountPastDue);
    }

    /**
     * Binds the stored currencyCode to an amount, so the public formatters only pass locale and
     * value.
     */
    private String formatCurrency(Locale locale, String amount)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return BillingUtils.formatCurrency(locale, currencyCode, amount);
    }

    public Date getParsedPastDueDate() throws ParseException
    {
        return parseGmtXmlDateNoExceptionHandling(pastDueDateUtc);
    }

    private Date parseGmtXmlDateNoExceptionHandling(String dateUtc) throws ParseException
    {
        return StringUtils.parseGmtXmlDateNoExceptionHandling(dateUtc);
    }

    public boolean hasSavedPaymentMethod()
    {
        return hasSavedPaymentMethod;
    }

    public PaymentMethodInfo getPaymentMethodInfo()
    {
        return paymentMethodInfo;
    }

    public boolean isAutoPayEnabled()
    {
        return autoPayEnabled;
    }

    public boolean mustAcceptTerms()
    {
        return mustAcceptTerms;
    }
    // </editor-fold>

    // <editor-fold desc="Setters">
    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setTotalAccountBalance(String totalAccountBalance)
    {
        this.totalAccountBalance = totalAccountBalance;
    }

    public void setDueDateUtc(String dueDateUtc)
    {
        this.dueDateUtc = dueDateUtc;
    }

    public void setNextPaymentAmount(String nextPaymentAmount)
    {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    public void setNextPaymentDueDateUtc(String nextPaymentDueDateUtc)
    {
        this.nextPaymentDueDateUtc = nextPaymentDueDateUtc;
    }

    public void setAmountPastDue(String amountPastDue)
    {
        this.amountPastDue = amountPastDue;
    }

    public void setPastDueDateUtc(String pastDueDateUtc)
    {
        this.pastDueDateUtc = pastDueDateUtc;
    }

    public void setHasLastPaymentReceived(boolean lastPaymentReceived)
    {
        this.hasLastPaymentReceived = lastPaymentReceived;
    }

    public void setLastPaymentReceived(String lastPaymentReceived)
    {
        this.lastPaymentReceived = lastPaymentReceived;
    }

    public void setLastPaymentReceivedDateUtc(String lastPaymentReceivedDateUtc)
    {
        this.lastPaymentReceivedDateUtc = lastPaymentReceivedDateUtc;
    }

    public void setMustUpdateBillingInfo(boolean mustUpdateBillingInfo)
    {
        this.mustUpdateBillingInfo = mustUpdateBillingInfo;
    }

    public void setMustUpdateBillingInfoMsg(String mustUpdateBillingInfoMsg)
    {
        this.mustUpdateBillingInfoMsg = mustUpdateBillingInfoMsg;
    }

    public void setHasSavedPaymentMethod(boolean hasSavedPaymentMethod)
    {
        this.hasSavedPaymentMethod = hasSavedPaymentMethod;
    }

    public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo)
    {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    public void setAutoPayEnabled(boolean autoPayEnabled)
    {
        this.autoPayEnabled = autoPayEnabled;
    }

    public void setMustAcceptTerms(boolean mustAcceptTerms)
    {
        this.mustAcceptTerms = mustAcceptTerms;
    }
    // </editor-fold>

    public GetBillingSummaryResponse()
    {
    }

    /**
     * Returns 0 because no field holds a file descriptor, the one special content flag this method
     * reports.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The order and types written here are the wire layout: the Parcel constructor must read the
     * same fields in the same order, or values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.currencyCode);
        dest.writeString(this.totalAccountBalance);
        dest.writeString(this.dueDateUtc);
        dest.writeString(this.nextPaymentAmount);
        dest.writeString(this.nextPaymentDueDateUtc);
        dest.writeString(this.amountPastDue);
        dest.writeString(this.pastDueDateUtc);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.hasLastPaymentReceived ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastPaymentReceived);
        dest.writeString(this.lastPaymentReceivedDateUtc);
        dest.writeByte(this.autoPayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mustAcceptTerms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSavedPaymentMethod ? (byte) 1 : (byte) 0);
        // The nested payment info is written through its own Parcelable code and gets the same
        // flags; a null reference is written as null.
        dest.writeParcelable(this.paymentMethodInfo, flags);
        dest.writeByte(this.mustUpdateBillingInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.mustUpdateBillingInfoMsg);
    }

    /**
     * Mirrors writeToParcel step for step; CREATOR calls it to rebuild an instance.
     */
    protected GetBillingSummaryResponse(Parcel in)
    {
        this.currencyCode = in.readString();
        this.totalAccountBalance = in.readString();
        this.dueDateUtc = in.readString();
        this.nextPaymentAmount = in.readString();
        this.nextPaymentDueDateUtc = in.readString();
        this.amountPastDue = in.readString();
        this.pastDueDateUtc = in.readString();
        this.hasLastPaymentReceived = in.readByte() != 0;
        this.lastPaymentReceived = in.readString();
        this.lastPaymentReceivedDateUtc = in.readString();
        this.autoPayEnabled = in.readByte() != 0;
        this.mustAcceptTerms = in.readByte() != 0;
        this.hasSavedPaymentMethod = in.readByte() != 0;
        // Passes PaymentMethodInfo's class loader so the nested object's class can be resolved
        // while unparcelling.
        this.paymentMethodInfo = in.readParcelable(PaymentMethodInfo.class.getClassLoader());
        this.mustUpdateBillingInfo = in.readByte() != 0;
        this.mustUpdateBillingInfoMsg = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel;
     * renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<GetBillingSummaryResponse> CREATOR
            = new Parcelable.Creator<GetBillingSummaryResponse>()
    {
        @Override
        public GetBillingSummaryResponse createFromParcel(Parcel source)
        {
            return new GetBillingSummaryResponse(source);
        }

        @Override
        public GetBillingSummaryResponse[] newArray(int size)
        {
            // Allocates an array of the requested size with every slot null, for reading arrays of
            // this type.
            return new GetBillingSummaryResponse[size];
        }
    };
}
