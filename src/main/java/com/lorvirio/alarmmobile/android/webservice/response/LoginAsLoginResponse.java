/*
 * Login response that adds a default customer id and a per-customer permission list to the base
 * login fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class LoginAsLoginResponse extends BaseLoginResponse {
    private int mDefaultCustomerId;

    private ArrayList<CustomerPermissionItem> mCustomerPermissions;

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    public ArrayList<CustomerPermissionItem> getCustomerPermissions() {
        return mCustomerPermissions;
    }

    /**
     * Returns true whatever the base response holds, so on this type the agreements always count
     * as accepted.
     */
    @Override
    public boolean hasAcceptedLegalAgreements() {
        return true;
    }

    public void setDefaultCustomerId(int mDefaultCustomerId) {
        this.mDefaultCustomerId = mDefaultCustomerId;
    }

    public void setCustomerPermissions(ArrayList<CustomerPermissionItem> customerPermissions) {
        mCustomerPermissions = customerPermissions;
    }
}
