/*
 * Holds a parsed contacts response: contact count limits, the per-contact phone number cap, the
 * passcode edit flag, the contact list, and the role and phone number type lists.
 * GetCSContactListParser fills it through the setters. The lookup methods map a role id or phone
 * type id to a list position or display text by scanning those lists, so the lists must be set
 * before any lookup. When an id is not found they log the id together with every known id and fall
 * back to position 0 or the app's unknown string.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;

public class GetCSContactListResponse extends BaseCentralStationResponse {

    /**
     * The three limits stay 0 until their setters run; the parser supplies 0, 5 and 3 when the
     * attributes are missing.
     */
    private int mMinAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfEmergencyContacts;
    private int mMaxAllowedNumOfPhoneNumbersPerContact;
    /**
     * All three lists stay null until set, and the lookups, equals and hashCode dereference them
     * directly.
     */
    private ArrayList<CSContact> mContacts;
    private ArrayList<CSContactRole> mContactRoleValues;
    private ArrayList<CSPhoneNumberType> mAvailablePhoneNumberTypes;
    private boolean mCanEditDeletePasscodeForContacts;

    public ArrayList<CSContactRole> getContactRoleValues() {
        return mContactRoleValues;
    }

    public void setContactRoleValues(ArrayList<CSContactRole> mContactRoleValues) {
        this.mContactRoleValues = mContactRoleValues;
    }

    public ArrayList<CSPhoneNumberType> getAvailablePhoneNumberTypes() {
        return mAvailablePhoneNumberTypes;
    }

    public void setAvailablePhoneNumberTypes(ArrayList<CSPhoneNumberType> mAvailablePhoneNumberTypes) {
        this.mAvailablePhoneNumberTypes = mAvailablePhoneNumberTypes;
    }

    public int getMaxAllowedNumOfPhoneNumbersPerContact() {
        return mMaxAllowedNumOfPhoneNumbersPerContact;
    }

    public void setMaxAllowedNumOfPhoneNumbersPerContact(int mMaxAllowedNumOfPhoneNumbersPerContact) {
        this.mMaxAllowedNumOfPhoneNumbersPerContact = mMaxAllowedNumOfPhoneNumbersPerContact;
    }

    public int getMinAllowedNumOfEmergencyContacts() {
        return mMinAllowedNumOfEmergencyContacts;
    }

    public void setMinAllowedNumOfEmergencyContacts(int mMinAllowedNumOfEmergencyContacts) {
        this.mMinAllowedNumOfEmergencyContacts = mMinAllowedNumOfEmergencyContacts;
    }

    public int getMaxAllowedNumOfEmergencyContacts() {
        return mMaxAllowedNumOfEmergencyContacts;
    }

    public void setMaxAllowedNumOfEmergencyContacts(int mMaxAllowedNumOfEmergencyContacts) {
        this.mMaxAllowedNumOfEmergencyContacts = mMaxAllowedNumOfEmergencyContacts;
    }

    public ArrayList<CSContact> getContacts() {
        return mContacts;
    }

    public void setContacts(ArrayList<CSContact> mContacts) {
        this.mContacts = mContacts;
    }

    public boolean canEditDeletePasscodeForContacts() {
        return mCanEditDeletePasscodeForContacts;
    }

    public void setCanEditDeletePasscodeForContacts(boolean mCanEditDeletePasscodeForContacts) {
        this.mCanEditDeletePasscodeForContacts = mCanEditDeletePasscodeForContacts;
    }

    //Get position in contact role values array from contact role id
    public int getPositionFromContactRoleValue(int contactRoleId) {

        // Linear search, and the first match wins: with roles whose ids are 3 then 7, id 7 gives
        // position 1.
        for (int i = 0; i < mContactRoleValues.size(); i++) {
            if (mContactRoleValues.get(i).getRoleId() == contactRoleId)
                return i;
        }

        // Collects every known id, each followed by a comma, so ids 3 and 7 appear as "3,7," in
        // the log message.
        StringBuilder otherRoleIds = new StringBuilder();
        for (int i = 0; i < mContactRoleValues.size(); i++) {
            otherRoleIds.append(mContactRoleValues.get(i).getRoleId()).append(',');
        }
        AlarmLogger.e(new RuntimeException(), String.format("Error in getPositionFromContactRoleValue contactRoleId = %d, Rold Ids  = %s", contactRoleId, otherRoleIds));

        //We should never be here as well so return 0
        return 0;
    }

    //get contact roles description from contact role id
    public String getContactRolesDescription(int id) {
        // The first role with a matching id supplies the returned text.
        for (CSContactRole contactRole : mContactRoleValues) {
            if (contactRole.getRoleId() == id) {
                return contactRole.getRoleValue();
            }
        }
        //we shouldn't hit this
        StringBuilder otherRoleIds = new StringBuilder();
        for (CSContactRole contactRole : mContactRoleValues) {
            otherRoleIds.append(contactRole.getRoleId()).append(',');
        }
        AlarmLogger.e(new RuntimeException(), String.format("Error in getContactRolesDescription contactRoleId = %d, Contact role Ids  = %s", id, otherRoleIds));
        // The text comes from the application instance's resources because this response holds no
        // Context of its own.
        return AlarmMobile.getApplicationInstance().getResources().getString(R.string.unknown);

    }

    //Get position in phone number type array from phone number type id
    public int getPositionFromPhoneNumberTypeId(int phoneNumberTypeId) {
        // Linear search, and the first match wins: with type ids 1, 2, 4, id 4 gives position 2.
        for (int i = 0; i < mAvailablePhoneNumberTypes.size(); i++) {
            if (mAvailablePhoneNumberTypes.get(i).getPhoneNumberTypeId() == phoneNumberTypeId)
                return i;
        }
        // Lists every known type id, for example "1,2,4,", so the log shows what the unmatched id
        // was compared against.
        StringBuilder phoneNumberTypes = new StringBuilder();
        for (int i = 0; i < mAvailablePhoneNumberTypes.size(); i++) {
            phoneNumberTypes.append(mAvailablePhoneNumberTypes.get(i).getPhoneNumberTypeId()).append(',');
        }
        AlarmLogger.e(new RuntimeException(), String.format("Error in getPositionFromPhoneNumberTypeId phoneNumberTypeId = %d, Phone Number Types  = %s", phoneNumberTypeId, phoneNumberTypes));

        //We should never be here as well so return 0
        return 0;
    }

    //Get phone number type description from phone number type id
    public String getPhoneTypeDescription(int phoneTypeId) {

        // The first type with a matching id supplies the returned text.
        for (CSPhoneNumberType csPhoneNumberType : mAvailablePhoneNumberTypes) {
            if (csPhoneNumberType.getPhoneNumberTypeId() == phoneTypeId) {
                return csPhoneNumberType.getPhoneNumberTypeValue();
            }
        }
        //we shouldn't hit this
        StringBuilder otherPhoneNumberIds = new StringBuilder();
        for (CSPhoneNumberType csPhoneNumberType : mAvailablePhoneNumberTypes) {
            otherPhoneNumberIds.append(csPhoneNumberType.getPhoneNumberTypeId()).append(',');
        }
        AlarmLogger.e(new RuntimeException(), String.format("Error in getPhoneTypeDescription phoneTypeId = %d, Phone Number Types  = %s", phoneTypeId, otherPhoneNumberIds));
        // The text comes from the application instance's resources, as in
        // getContactRolesDescription.
        return AlarmMobile.getApplicationInstance().getResources().getString(R.string.unknown);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        GetCSContactListResponse that = (GetCSContactListResponse) o;

        if (mMinAllowedNumOfEmergencyContacts != that.mMinAllowedNumOfEmergencyContacts) return false;
        if (mMaxAllowedNumOfEmergencyContacts != that.mMaxAllowedNumOfEmergencyContacts) return false;
        if (mMaxAllowedNumOfPhoneNumbersPerContact != that.mMaxAllowedNumOfPhoneNumbersPerContact)
            return false;
        if (mCanEditDeletePasscodeForContacts != that.mCanEditDeletePasscodeForContacts) return false;
        // List.equals compares elements pairwise in order, so the same contacts in a different
        // order are not equal.
        if (!mContacts.equals(that.mContacts)) return false;
        if (!mContactRoleValues.equals(that.mContactRoleValues)) return false;
        return mAvailablePhoneNumberTypes.equals(that.mAvailablePhoneNumberTypes);

    }

    @Override
    public int hashCode() {
        // Each field is folded in with the factor 31; with min 0, max 5 and maxp 3 the first three
        // steps give 0, then 0*31+5 = 5, then 5*31+3 = 158.
        int result = mMinAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfEmergencyContacts;
        result = 31 * result + mMaxAllowedNumOfPhoneNumbersPerContact;
        result = 31 * result + mContacts.hashCode();
        result = 31 * result + mContactRoleValues.hashCode();
        result = 31 * result + mAvailablePhoneNumberTypes.hashCode();
        result = 31 * result + (mCanEditDeletePasscodeForContacts ? 1 : 0);
        return result;
    }
}
