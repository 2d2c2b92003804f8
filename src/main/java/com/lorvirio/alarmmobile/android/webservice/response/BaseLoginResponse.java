/*
 * Holds what a login call returns: the session token, result and version status codes,
 * legal-agreement and two-factor details, user-engagement state, new-user setup data, customer
 * info and a list of push/geo devices. Each member is a private field with a getter and setter
 * that store and return the value unchanged, with no validation or conversion. Unlike the other
 * responses here, it does not extend BaseResponse, so it has no process() step and no
 * shouldCacheResponse check.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;

import java.util.ArrayList;

public class BaseLoginResponse
{
    /**
     * Fields that are never set keep Java defaults: null for strings, objects and the list, 0 for
     * ints, false for booleans.
     */
    private String mSessionToken;
    /**
     * Raw numeric result code; this class neither interprets nor range-checks it, so any int the
     * setter receives is returned as is.
     */
    private int mLoginResult;
    /**
     * Kept as an unchecked int, like the other status codes here.
     */
    private int mClientVersionStatus;
    private String mNewVersionDownloadUrl;
    private boolean mHasLoggedInRecently;
    
    private boolean mHasAcceptedLegalAgreements;
    private String mLegalAgreementMessage;

    private boolean mChallengeCodeRequired;
    private String mTfaInstructionsText;
    /**
     * Unchecked int status; its meaning is left to the callers that read it.
     */
    private int mTwoFactorStatus;
    /**
     * Null until setUserEngagementStateEnum is called.
     */
    private UserEngagementStateEnum mUserEngagementStateEnum;

    private NewUserSetupData mNewUserSetupData;

    private CustomerLoginInfo mCustomerLoginInfo;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference,
     * with no copy, so edits made through either are visible to every holder of this response.
     */
    private ArrayList<PushGeoDevice> mPushGeoDevices;
    
    public String getSessionToken()
    {
        return mSessionToken;
    }
    
    public int getLoginResult()
    {
        return mLoginResult;
    }
    
    public int getClientVersionStatus()
    {
        return mClientVersionStatus;
    }
    
    public String getNewVersionDownloadUrl()
    {
        return mNewVersionDownloadUrl;
    }

    public boolean isChallengeCodeRequired()
    {
        return mChallengeCodeRequired;
    }

    public String getTfaInstructionsText()
    {
        return mTfaInstructionsText;
    }

    public int getTwoFactorStatus()
    {
        return mTwoFactorStatus;
    }

    public CustomerLoginInfo getCustomerLoginInfo()
    {
        return mCustomerLoginInfo;
    }

    /**
     * The getter and setter say "Agreements" while the field says "Agreement"; both names refer to
     * this one field.
     */
    public String getLegalAgreementsMessage()
    {
        return mLegalAgreementMessage;
    }

    public boolean hasAcceptedLegalAgreements()
    {
        return mHasAcceptedLegalAgreements;
    }

    public void setSessionToken(String sessionToken)
    {
        this.mSessionToken = sessionToken;
    }

    public void setLoginResult(int loginResult)
    {
        this.mLoginResult = loginResult;
    }

    public void setClientVersionStatus(int clientVersionStatus)
    {
        this.mClientVersionStatus = clientVersionStatus;
    }

    public void setNewVersionDownloadUrl(String newVersionDownloadUrl)
    {
        this.mNewVersionDownloadUrl = newVersionDownloadUrl;
    }

    public void setChallengeCodeRequired(boolean challengeCodeRequired)
    {
        this.mChallengeCodeRequired = challengeCodeRequired;
    }

    public void setTfaInstructionsText(String tfaInstructionsText)
    {
        this.mTfaInstructionsText = tfaInstructionsText;
    }

    public void setTwoFactorStatus(int twoFactorStatus)
    {
        this.mTwoFactorStatus = twoFactorStatus;
    }

    public void setCustomerLoginInfo(CustomerLoginInfo customerLoginInfo)
    {
        this.mCustomerLoginInfo = customerLoginInfo;
    }

    public void setLegalAgreementsMessage(String legalAgreementsMessage)
    {
        this.mLegalAgreementMessage = legalAgreementsMessage;
    }

    public void setHasAcceptedLegalAgreements(boolean hasAcceptedLegalAgreements)
    {
        this.mHasAcceptedLegalAgreements = hasAcceptedLegalAgreements;
    }

    /**
     * This boolean getter uses the "get" prefix, unlike isChallengeCodeRequired and
     * hasAcceptedLegalAgreements, so keep the name in mind when searching for callers.
     */
    public boolean getHasLoggedInRecently()
    {
        return mHasLoggedInRecently;
    }

    public void setHasLoggedInRecently(boolean hasLoggedInRecently)
    {
        this.mHasLoggedInRecently = hasLoggedInRecently;
    }

    public UserEngagementStateEnum getUserEngagementStateEnum()
    {
        return mUserEngagementStateEnum;
    }

    public void setUserEngagementStateEnum(UserEngagementStateEnum userEngagementStateEnum)
    {
        this.mUserEngagementStateEnum = userEngagementStateEnum;
    }

    public ArrayList<PushGeoDevice> getPushGeoDevices()
    {
        return mPushGeoDevices;
    }

    public void setPushGeoDevices(ArrayList<PushGeoDevice> pushGeoDevices)
    {
        this.mPushGeoDevices = pushGeoDevices;
    }

    public NewUserSetupData getNewUserSetupData()
    {
        return mNewUserSetupData;
    }

    public void setNewUserSetupData(NewUserSetupData newUserSetupData)
    {
        this.mNewUserSetupData = newUserSetupData;
    }
}
