/*
 * Holds the list of digital locker items from the service, stored and returned as the same list
 * reference.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.List;

public class GetDigitalLockerResponse extends BaseResponse {
    private List<DigitalLockerItem> mItemList;

    public List<DigitalLockerItem> getItemList() {
        return mItemList;
    }

    public void setItemList(List<DigitalLockerItem> items) {
        mItemList = items;
    }

}
