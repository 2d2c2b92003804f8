package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * AddCSContactResponse is the POJO for the corresponding webservice command.
 */
public class AddCSContactResponse extends BaseCentralStationResponse
{
    /**
     * Stored as a string, as the service returns it.
     */
    private String mContactId;

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }
}
