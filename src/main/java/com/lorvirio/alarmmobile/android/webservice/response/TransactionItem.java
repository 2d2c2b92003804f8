/*
 * Describes one billing transaction from a response: id, type, description, currency and amount as
 * text, an optional payment method and whether a PDF exists. The UTC date arrives as a string and
 * is parsed when set. As a result, getParsedTransactionDate reflects only what
 * setTransactionDateUtc last stored.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class TransactionItem {

    private int transactionType;
    private String transactionId;
    private String transactionDateUtc;
    /**
     * Derived from transactionDateUtc. It stays null until setTransactionDateUtc runs and has no
     * setter of its own, so the two values can't drift apart.
     */
    private Date parsedTransactionDate;
    private String transactionDescription;
    private String currencyCode;
    /**
     * Kept as the raw string rather than a number, and read alongside currencyCode.
     */
    private String transactionAmount;
    /**
     * The flag and the object are set separately. Nothing here makes hasPaymentMethod agree with
     * whether paymentMethod is null.
     */
    private boolean hasPaymentMethod;
    private PaymentMethodInfo paymentMethod;
    private boolean pdfAvailable;

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionDateUtc() {
        return transactionDateUtc;
    }

    public Date getParsedTransactionDate() {
        return parsedTransactionDate;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public boolean hasPaymentMethod() {
        return hasPaymentMethod;
    }

    public PaymentMethodInfo getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isPdfAvailable() {
        return pdfAvailable;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionDateUtc(String transactionDateUtc) {
        this.transactionDateUtc = transactionDateUtc;
        // Parses again on every call. The result for a malformed string is whatever
        // StringUtils.parseGmtXmlDate returns.
        parsedTransactionDate = StringUtils.parseGmtXmlDate(transactionDateUtc);
    }

    public void setTransactionDescription(String transactionDescription) {
        this.transactionDescription = transactionDescription;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setHasPaymentMethod(boolean hasPaymentMethod) {
        this.hasPaymentMethod = hasPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethodInfo paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPdfAvailable(boolean pdfAvailable) {
        this.pdfAvailable = pdfAvailable;
    }
}
