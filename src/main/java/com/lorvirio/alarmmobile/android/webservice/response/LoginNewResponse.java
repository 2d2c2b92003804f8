/*
 * Login response that adds a seamless login token, an account setup URL, a default customer id and
 * per-customer permissions to the base login fields, each set and read through plain accessors.
 * toString builds a debug string from some of these fields and from several base-class getters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class LoginNewResponse extends BaseLoginResponse {
    private String mSeamlessLoginToken;

    private String mAccountSetupUrl;

    private int mDefaultCustomerId;

    /**
     * Held by reference; the getter returns this same list, so changes made through it alter the
     * response.
     */
    private ArrayList<CustomerPermissionItem> mCustomerPermissions;

    public String getSeamlessLoginToken() {
        return mSeamlessLoginToken;
    }

    public String getAccountSetupUrl() {
        return mAccountSetupUrl;
    }

    public int getDefaultCustomerId() {
        return mDefaultCustomerId;
    }

    public ArrayList<CustomerPermissionItem> getCustomerPermissions() {
        return mCustomerPermissions;
    }

    public void setSeamlessLoginToken(String seamlessLoginToken) {
        mSeamlessLoginToken = seamlessLoginToken;
    }

    public void setAccountSetupUrl(String accountSetupUrl) {
        mAccountSetupUrl = accountSetupUrl;
    }

    public void setDefaultCustomerId(int mDefaultCustomerId) {
        this.mDefaultCustomerId = mDefaultCustomerId;
    }

    public void setCustomerPermissions(ArrayList<CustomerPermissionItem> customerPermissions) {
        mCustomerPermissions = customerPermissions;
    }

    /**
     * Lists the setup URL, the default customer id and the base login values read through their
     * getters; the seamless login token and the permission list are left out of the output.
     */
    @Override
    public String toString() {
        return "LoginNewResponse{" +
                ", mAccountSetupUrl='" + mAccountSetupUrl + '\'' +
                ", mDefaultCustomerId=" + mDefaultCustomerId +
                ", mLoginResult=" + getLoginResult() +
                ", mClientVersionStatus=" + getClientVersionStatus() +
                ", mNewVersionDownloadUrl='" + getNewVersionDownloadUrl() + '\'' +
                ", mChallengeCodeRequired=" + isChallengeCodeRequired() +
                ", mTfaInstructionsText='" + getTfaInstructionsText() + '\'' +
                ", mTwoFactorStatus=" + getTwoFactorStatus() +
                ", mLegalAgreementMessage='" + getLegalAgreementsMessage() + '\'' +
                ", mHasAcceptedLegalAgreements=" + hasAcceptedLegalAgreements() +
                ", mHasLoggedInRecently=" + getHasLoggedInRecently() +
                ", mUserEngagementStateEnum=" + getUserEngagementStateEnum() +
                '}';
    }
}
