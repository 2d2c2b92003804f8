/*
 * Login response data that extends BaseLoginResponse with a default customer id, a list of
 * per-customer permission items and an account setup URL, each set and read through plain
 * accessors.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class SeamlessLoginNewResponse extends BaseLoginResponse {

    private int mDefaultCustomerId;
    private ArrayList<CustomerPermissionItem> mCustomerPermissions;
    private String mAccountSetupUrl;

    public SeamlessLoginNewResponse() {}

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    public ArrayList<CustomerPermissionItem> getCustomerPermissions() {
        return mCustomerPermissions;
    }

    public String getAccountSetupUrl() {
        return mAccountSetupUrl;
    }

    public void setDefaultCustomerId(int defaultCustomerId) {
        this.mDefaultCustomerId = defaultCustomerId;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getCustomerPermissions.
     */
    public void setCustomerPermissions(ArrayList<CustomerPermissionItem> customerPermissionList) {
        this.mCustomerPermissions = customerPermissionList;
    }

    public void setAccountSetupUrl(String accountSetupUrl) {
        this.mAccountSetupUrl = accountSetupUrl;
    }
}
