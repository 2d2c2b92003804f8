/*
 * Models an editable contact with names, order, role value, passcode flag and a list of phone
 * numbers, for XML-like serialization and Parcel transfer. initializeEmptyContact builds a new
 * contact and also defines the template that isEmptyContact compares against. Before saving,
 * cleanUpCustomerBeforeSaving drops blank numbers and strips the rest through CSPhoneNumberUtils;
 * serialize then nests each number's own element inside a pns wrapper. Equality covers every field
 * and compares the phone list position by position, while each number's own equality skips its
 * order.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

public class CSContact implements Parcelable{

    public static final Parcelable.Creator<CSContact> CREATOR = new Parcelable.Creator<CSContact>() {
        @Override
        public CSContact createFromParcel(Parcel source) {
            return new CSContact(source);
        }

        @Override
        public CSContact[] newArray(int size) {
            return new CSContact[size];
        }
    };

    private String mContactId;
    private String mFirstName;
    private String mLastName;
    private int mOrder;
    private boolean mPasscodeHasBeenSet;
    private int mContactRoleValue;
    private ArrayList<CSContactPhoneNumber> mPhoneNumbers;

    public CSContact(){}

    public static CSContact initializeEmptyContact()
    {
        CSContact contact = new CSContact();
        // Id "0" is also an id that isAddContact accepts, and the list gets one blank placeholder
        // number instead of staying empty.
        contact.setContactId("0");
        contact.setFirstName("");
        contact.setLastName("");
        contact.setOrder(1);
        contact.setPasscodeHasBeenSet(false);
        contact.setContactRoleValue(0);
        ArrayList<CSContactPhoneNumber> pListNumbers = new ArrayList<>();
        pListNumbers.add(CSContactPhoneNumber.initializeEmptyContactPhoneNumber());
        contact.setPhoneNumbers(pListNumbers);
        return contact;
    }

    public boolean isEmptyContact()
    {
        // A fresh template is built on each call and compared with equals, so the phone list must
        // hold exactly one number with empty text and type 0; that number's order does not matter.
        return this.equals(CSContact.initializeEmptyContact());
    }

    public boolean isAddContact()
    {
        // True for a null or empty id as judged by StringUtils, or for the literal "0"; the
        // short-circuit keeps equals from being called on a null id.
        return StringUtils.isNullOrEmpty(this.getContactId()) || this.getContactId().equals("0");
    }

    public void removeEmptyPhoneNumbers()
    {
        // Builds a new list instead of removing while iterating, which would throw
        // ConcurrentModificationException; the phone list must be set.
        ArrayList<CSContactPhoneNumber> newPhoneNumbersList = new ArrayList<>();
        for (CSContactPhoneNumber phoneNumber : this.getPhoneNumbers())
        {
            if(!StringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber()))
            {
                newPhoneNumbersList.add(phoneNumber);
            }
        }
        this.setPhoneNumbers(newPhoneNumbersList);
    }

    public void cleanUpCustomerBeforeSaving()
    {
        // Blank numbers are dropped before stripping, so stripping runs only on numbers that had
        // text.
        removeEmptyPhoneNumbers();
        cleanUpPhoneNumbers();
    }

    private void cleanUpPhoneNumbers()
    {
        ArrayList<CSContactPhoneNumber> newPhoneNumbersList = new ArrayList<>();
        for(CSContactPhoneNumber phoneNumber : this.getPhoneNumbers())
        {
            // Each number object is changed in place; the new list holds the same objects in the
            // same order.
            phoneNumber.setPhoneNumber(CSPhoneNumberUtils.stripPhoneNumber(phoneNumber.getPhoneNumber()));
            newPhoneNumbersList.add(phoneNumber);
        }
        this.setPhoneNumbers(newPhoneNumbersList);
    }

    /**
     * Counts entries whose text StringUtils does not judge null or empty; the empty template
     * contact gives 0.
     */
    public int getNonEmptyPhoneNumbersCount()
    {
        int counter = 0;
        for (CSContactPhoneNumber phoneNumber : this.getPhoneNumbers())
        {
            if(!StringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber()))
            {
                ++counter;
            }
        }
        return counter;
    }

    public String serialize(){

        StringBuilder sb = new StringBuilder();

        // Names are XML-escaped, and the int role value is formatted through %s as its digits. The
        // empty template gives <CSContact id="0" fn="" ln="" o="1" ccrv="0"> <pns><p o="-1" pn=""
        // pnt="0" /></pns></CSContact>.
        sb.append(String.format(Locale.US, "<CSContact id=\"%1$s\" fn=\"%2$s\" ln=\"%3$s\" o=\"%4$d\" ccrv=\"%5$s\"> ",
                getContactId(),
                StringEscapeUtils.escapeXml11(getFirstName()),
                StringEscapeUtils.escapeXml11(getLastName()),
                getOrder(),
                getContactRoleValue()));

        sb.append("<pns>");
        for(CSContactPhoneNumber csPhoneNumber : this.getPhoneNumbers())
        {
            sb.append(csPhoneNumber.serialize());
        }
        sb.append("</pns>");

        sb.append("</CSContact>");

        return sb.toString();
    }

    public String getFullName()
    {
        // Joins with one space, so "Ann" and "Lee" give "Ann Lee" and the empty template gives a
        // single space.
        return this.getFirstName() + " " + this.getLastName();
    }

    public String getContactId()
    {
        return mContactId;
    }

    public void setContactId(String mCustomerId)
    {
        this.mContactId = mCustomerId;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public void setFirstName(String mFirstName)
    {
        this.mFirstName = mFirstName;
    }

    public String getLastName()
    {
        return mLastName;
    }

    public void setLastName(String mLastName)
    {
        this.mLastName = mLastName;
    }

    public int getOrder()
    {
        return mOrder;
    }

    public void setOrder(int mOrder)
    {
        this.mOrder = mOrder;
    }

    public boolean isPasscodeSet()
    {
        return mPasscodeHasBeenSet;
    }

    public void setPasscodeHasBeenSet(boolean mPasscodeHasBeenSet)
    {
        this.mPasscodeHasBeenSet = mPasscodeHasBeenSet;
    }

    public int getContactRoleValue()
    {
        return mContactRoleValue;
    }

    public void setContactRoleValue(int mCurrentContactRoleValue)
    {
        this.mContactRoleValue = mCurrentContactRoleValue;
    }

    public ArrayList<CSContactPhoneNumber> getPhoneNumbers()
    {
        return mPhoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<CSContactPhoneNumber> mPhoneNumbers)
    {
        this.mPhoneNumbers = mPhoneNumbers;
    }

    /**
     * Compares every field, with null-safe checks on the strings and the list; hashCode uses the
     * same fields, so equal contacts hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CSContact csContact = (CSContact) o;

        if (mOrder != csContact.mOrder) return false;
        if (mPasscodeHasBeenSet != csContact.mPasscodeHasBeenSet) return false;
        if (mContactRoleValue != csContact.mContactRoleValue) return false;
        if (mContactId != null ? !mContactId.equals(csContact.mContactId) : csContact.mContactId != null)
            return false;
        if (mFirstName != null ? !mFirstName.equals(csContact.mFirstName) : csContact.mFirstName != null)
            return false;
        if (mLastName != null ? !mLastName.equals(csContact.mLastName) : csContact.mLastName != null)
            return false;
        return !(mPhoneNumbers != null ? !mPhoneNumbers.equals(csContact.mPhoneNumbers) : csContact.mPhoneNumbers != null);

    }

    @Override
    public int hashCode() {
        int result = mContactId != null ? mContactId.hashCode() : 0;
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + mOrder;
        result = 31 * result + (mPasscodeHasBeenSet ? 1 : 0);
        result = 31 * result + mContactRoleValue;
        result = 31 * result + (mPhoneNumbers != null ? mPhoneNumbers.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getContactId());
        dest.writeString(this.getFirstName());
        dest.writeString(this.getLastName());
        dest.writeInt(this.getOrder());
        // The passcode flag travels as byte 1 or 0 and reads back as true for any nonzero byte.
        dest.writeByte((byte) (this.isPasscodeSet() ? 1: 0));
        dest.writeInt(this.getContactRoleValue());
        // Phone numbers go out as an object array and come back through readArrayList in the
        // Parcel constructor; the list must be non-null here.
        dest.writeArray(this.getPhoneNumbers().toArray());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the phone number class loader
     * lets the Parcel rebuild each CSContactPhoneNumber.
     */
    public CSContact(Parcel in) {
        this.mContactId = in.readString();
        this.mFirstName = in.readString();
        this.mLastName = in.readString();
        this.mOrder = in.readInt();
        this.mPasscodeHasBeenSet = in.readByte() != 0;
        this.mContactRoleValue = in.readInt();
        this.mPhoneNumbers = in.readArrayList(CSContactPhoneNumber.class.getClassLoader());
    }


}
