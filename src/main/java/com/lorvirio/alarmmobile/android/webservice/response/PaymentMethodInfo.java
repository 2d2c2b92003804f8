/*
 * Holds one payment method, with either bank (ACH) details or credit card details plus a shared
 * nickname and name, and carries it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor write and read the same eleven fields in the same order, so they must
 * change together. equals always compares the shared fields, then compares only the bank fields or
 * only the card fields, depending on paymentMethodType. hashCode uses only fields that equals
 * checks for every type.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMethodInfo implements Parcelable
{
    private int paymentMethodType;
    private int achAccountType;
    private String nickname;
    private String nameOnPaymentMethod;
    private String achRoutingNumber;
    private String achAccountNumber;
    private String creditCardNumber;
    private String creditCardExpMonth;
    private String creditCardExpYear;
    private String cvv;
    private String creditCardPostalCode;

    /**
     * Starts paymentMethodType at -1, which matches neither type branch in equals, and sets the
     * text fields to "" so their getters return empty strings rather than null.
     * nameOnPaymentMethod is not assigned here, so it stays null until setNameOnPaymentMethod is
     * called.
     */
    public PaymentMethodInfo()
    {
        paymentMethodType = -1;
        achAccountType = 0;
        nickname = "";
        achRoutingNumber = "";
        achAccountNumber = "";
        creditCardNumber = "";
        creditCardExpMonth = "";
        creditCardExpYear = "";
        cvv = "";
        creditCardPostalCode = "";
    }

    /*Getters*/
    public String getNickname() { return nickname; }

    public int getPaymentMethodType() { return paymentMethodType; }

    public int getAchAccountType() { return achAccountType; }

    /*Setters*/
    public void setNickname(String nickname) { this.nickname = nickname; }

    public void setPaymentMethodType(int paymentMethodType) { this.paymentMethodType = paymentMethodType; }

    public void setAchAccountType(int achAccountType) { this.achAccountType = achAccountType; }

    /*BANK*/
    /*Setter*/
    public void setNameOnPaymentMethod(String _nameOnPaymentMethod) { nameOnPaymentMethod = _nameOnPaymentMethod; }

    /*Getter*/
    public String getNameOnPaymentMethod() { return nameOnPaymentMethod; }

    public String getAchRoutingNumber() { return achRoutingNumber; }

    public String getAchAccountNumber() { return achAccountNumber; }

    public void setAchRoutingNumber(String value) { achRoutingNumber = value; }

    public void setAchAccountNumber(String value) { achAccountNumber = value; }

    /*CREDIT CARD*/
    /*Getter*/
    public String getCreditCardNumber(){ return creditCardNumber; }

    public String getCreditCardExpMonth() { return creditCardExpMonth; }

    public String getCreditCardExpYear(){ return creditCardExpYear; }

    public String getCvv() { return cvv; }

    public String getCreditCardPostalCode() { return creditCardPostalCode; }

    /*Setter*/
    public void setCreditCardNumber(String number) { creditCardNumber = number; }

    public void setCreditCardExpMonth(String expMonth) { creditCardExpMonth = expMonth; }

    public void setCreditCardExpYear(String expYear) { creditCardExpYear = expYear; }

    public void setCvv(String cvvNum) { cvv = cvvNum; }

    public void setCreditCardPostalCode(String postalCode) { creditCardPostalCode = postalCode; }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads the same types in the
     * same order, and any mismatch would shift every later value. Parcel.writeString accepts null,
     * so a null nameOnPaymentMethod comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(paymentMethodType);
        dest.writeInt(achAccountType);
        dest.writeString(nickname);
        dest.writeString(nameOnPaymentMethod);
        dest.writeString(achRoutingNumber);
        dest.writeString(achAccountNumber);
        dest.writeString(creditCardNumber);
        dest.writeString(creditCardExpMonth);
        dest.writeString(creditCardExpYear);
        dest.writeString(cvv);
        dest.writeString(creditCardPostalCode);
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances
     * from a Parcel. newArray lets the framework allocate typed arrays.
     */
    public static final Parcelable.Creator<PaymentMethodInfo> CREATOR = new Parcelable.Creator<PaymentMethodInfo>()
    {
        @Override
        public PaymentMethodInfo createFromParcel(Parcel source)
        {
            return new PaymentMethodInfo(source);
        }

        @Override
        public PaymentMethodInfo[] newArray(int size)
        {
            return new PaymentMethodInfo[size];
        }
    };

    /**
     * Mirrors writeToParcel: two ints first, then nine strings in the identical order.
     */
    protected PaymentMethodInfo(Parcel in)
    {
        this.paymentMethodType = in.readInt();
        this.achAccountType = in.readInt();
        this.nickname = in.readString();
        this.nameOnPaymentMethod = in.readString();
        this.achRoutingNumber = in.readString();
        this.achAccountNumber = in.readString();
        this.creditCardNumber = in.readString();
        this.creditCardExpMonth = in.readString();
        this.creditCardExpYear = in.readString();
        this.cvv = in.readString();
        this.creditCardPostalCode = in.readString();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentMethodInfo that = (PaymentMethodInfo) o;

        if (paymentMethodType != that.paymentMethodType) return false;
        if (achAccountType != that.achAccountType) return false;
        // Null-safe comparison: two nulls match, but a null and a non-null value do not.
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
        if (nameOnPaymentMethod != null ? !nameOnPaymentMethod.equals(that.nameOnPaymentMethod) : that.nameOnPaymentMethod != null) return false;

        // Type 0 compares only the ACH routing and account numbers, and type 1 compares only the
        // card fields. Any other value, such as the default -1, compares none of them. For
        // example, two type-0 objects with the same nickname, name and bank numbers are equal even
        // if their card numbers differ.
        if ((paymentMethodType == 0))
        {
            if (achRoutingNumber != null ? !achRoutingNumber.equals(that.achRoutingNumber) : that.achRoutingNumber != null) return false;
            if (achAccountNumber != null ? !achAccountNumber.equals(that.achAccountNumber) : that.achAccountNumber != null) return false;
        }

        else if ((paymentMethodType == 1))
        {
            if (creditCardNumber != null ? !creditCardNumber.equals(that.creditCardNumber) : that.creditCardNumber != null) return false;
            if (creditCardExpMonth != null ? !creditCardExpMonth.equals(that.creditCardExpMonth) : that.creditCardExpMonth != null) return false;
            if (creditCardExpYear != null ? !creditCardExpYear.equals(that.creditCardExpYear) : that.creditCardExpYear != null) return false;
            if (cvv != null ? !cvv.equals(that.cvv) : that.cvv != null) return false;
            if (creditCardPostalCode != null ? !creditCardPostalCode.equals(that.creditCardPostalCode) : that.creditCardPostalCode != null) return false;
        }

        return true;
    }

    /**
     * Built from paymentMethodType, nickname and nameOnPaymentMethod, all of which equals checks
     * for every type, so equal objects always hash alike. Leaving out the type-specific fields
     * keeps that true. A null field adds 0.
     */
    @Override
    public int hashCode()
    {
        int result = paymentMethodType;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (nameOnPaymentMethod != null ? nameOnPaymentMethod.hashCode() : 0);
        return result;
    }
}
