/*
 * Holds the count of location phone numbers required and the list of current numbers. The setter
 * receives one semicolon-separated string and splits it into a list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSLocationPhoneNumberResponse extends BaseCentralStationResponse {

    private int mRequiredNumberOfPhoneNumbers;
    private ArrayList<String> mLocationPhoneNumbers;

    public int getRequiredNumberOfPhoneNumbers() {
        return mRequiredNumberOfPhoneNumbers;
    }

    public void setRequiredNumberOfPhoneNumbers(int mLocationPhoneNumbersCount) {
        this.mRequiredNumberOfPhoneNumbers = mLocationPhoneNumbersCount;
    }

    public ArrayList<String> getLocationPhoneNumbers() {
        return mLocationPhoneNumbers;
    }

    public void setLocationPhoneNumbers(String locationPhoneNumbers) {
        // "555-0100;555-0101" gives two entries; null or "" gives an empty list rather than a list
        // with one empty string; String.split drops trailing empties, so "a;b;" gives two entries.
        mLocationPhoneNumbers = (locationPhoneNumbers != null && !locationPhoneNumbers.equals("")) ?
                                    new ArrayList<>(Arrays.asList(locationPhoneNumbers.split(";"))) : new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetCSLocationPhoneNumberResponse that = (GetCSLocationPhoneNumberResponse) o;

        if (mRequiredNumberOfPhoneNumbers != that.mRequiredNumberOfPhoneNumbers) return false;
        // The null checks let two responses whose setter was never called compare equal.
        return mLocationPhoneNumbers != null ? mLocationPhoneNumbers.equals(that.mLocationPhoneNumbers) : that.mLocationPhoneNumbers == null;

    }

    @Override
    public int hashCode() {
        int result = mRequiredNumberOfPhoneNumbers;
        result = 31 * result + (mLocationPhoneNumbers != null ? mLocationPhoneNumbers.hashCode() : 0);
        return result;
    }
}
