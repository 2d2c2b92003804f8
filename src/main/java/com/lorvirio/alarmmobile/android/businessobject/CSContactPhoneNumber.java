/*
 * Holds one contact phone number with its order and type, writes it as an XML-like element and
 * passes it through an Android Parcel. Equality ignores order, so two entries with the same number
 * and type match even when their positions differ, and CSContact's list comparison inherits this.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class CSContactPhoneNumber implements Parcelable{

    public static final Creator<CSContactPhoneNumber> CREATOR = new Creator<CSContactPhoneNumber>() {
        @Override
        public CSContactPhoneNumber createFromParcel(Parcel source) {
            return new CSContactPhoneNumber(source);
        }

        @Override
        public CSContactPhoneNumber[] newArray(int size) {
            return new CSContactPhoneNumber[size];
        }
    };

    /**
     * Order is carried through serialization and parceling but left out of equality.
     */
    private int mOrder;
    private String mPhoneNumber;
    private int mPhoneNumberType;

    public CSContactPhoneNumber(){}

    public int getOrder()
    {
        return mOrder;
    }

    public void setOrder(int mOrder)
    {
        this.mOrder = mOrder;
    }

    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber)
    {
        this.mPhoneNumber = mPhoneNumber;
    }

    public int getPhoneNumberType()
    {
        return mPhoneNumberType;
    }

    public void setPhoneNumberType(int mPhoneNumberType)
    {
        this.mPhoneNumberType = mPhoneNumberType;
    }

    public static CSContactPhoneNumber initializeEmptyContactPhoneNumber()
    {
        CSContactPhoneNumber csContactPhoneNumber =  new CSContactPhoneNumber();
        // Order -1 marks the placeholder; because equals skips order, any number with empty text
        // and type 0 equals it.
        csContactPhoneNumber.setOrder(-1);
        csContactPhoneNumber.setPhoneNumber("");
        csContactPhoneNumber.setPhoneNumberType(0);
        return csContactPhoneNumber;
    }

    public String serialize(){
        // Order 2, number "5551234" and type 1 give <p o="2" pn="5551234" pnt="1" />, and the
        // empty placeholder gives <p o="-1" pn="" pnt="0" />.
        return String.format(Locale.US, "<p o=\"%1$d\" pn=\"%2$s\" pnt=\"%3$d\" />",
                            this.getOrder(),
                            this.getPhoneNumber(),
                            this.getPhoneNumberType());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSContactPhoneNumber that = (CSContactPhoneNumber) o;

        if(mPhoneNumberType != that.mPhoneNumberType) return false;
        // Two null numbers count as equal; a null number and an empty one do not.
        return !(mPhoneNumber != null ? !mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber != null);

    }

    @Override
    public int hashCode() {
        // The hash leaves out mOrder, as equals does, so objects that are equal hash the same.
        int result = (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + mPhoneNumberType;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: order, number, type.
        dest.writeInt(this.getOrder());
        dest.writeString(this.getPhoneNumber());
        dest.writeInt(this.getPhoneNumberType());
    }

    public CSContactPhoneNumber(Parcel in) {
        this.mOrder = in.readInt();
        this.mPhoneNumber = in.readString();
        this.mPhoneNumberType = in.readInt();
    }
}
