package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;

import java.util.ArrayList;

/**
 * Data structure to hold data from the RefreshLoginParametersCommand response.
 */
public class RefreshLoginParametersResponse extends BaseResponse {

	/**
	 * These two messages and mChallengeCodeRequired are set but have no getters in this class.
	 */
	private String mLegalAgreementMessage;
	private String mInsufficientServicePlanMessage;
	private boolean mHasAcceptedLegalAgreements;
	private boolean mChallengeCodeRequired;
	private int mDefaultCustomerId;
	/**
	 * Stored by reference and null until set; callers should expect null when the response carried
	 * no permissions.
	 */
	private ArrayList<CustomerPermissionItem> mCustomerPermissions;
	private String mAccountSetupUrl;
	private CustomerLoginInfo mCustomerLoginInfo;
	private UserEngagementStateEnum mUserEngagementStateEnum;
	private ArrayList<PushGeoDevice> mPushGeoDevices;
	private NewUserSetupData mNewUserSetupData;

	public boolean hasAcceptedLegalAgreements() {
		return mHasAcceptedLegalAgreements;
	}

	public int getDefaultCustomerId() {
		return mDefaultCustomerId;
	}

	public ArrayList<CustomerPermissionItem> getCustomerPermissions() {
		return mCustomerPermissions;
	}

	public CustomerLoginInfo getCustomerLoginInfo() {
		return mCustomerLoginInfo;
	}

	public String getAccountSetupUrl() {
		return mAccountSetupUrl;
	}

	public void setHasAcceptedLegalAgreements(boolean hasAcceptedLegalAgreements) {
		mHasAcceptedLegalAgreements = hasAcceptedLegalAgreements;
	}

	public void setChallengeCodeRequired(boolean challengeCodeRequired) {
		mChallengeCodeRequired = challengeCodeRequired;
	}

	public void setLegalAgreementMessage(String legalAgreementMessage) {
		mLegalAgreementMessage = legalAgreementMessage;
	}

	public void setInsufficientServicePlanMessage(String insufficientServicePlanMessage) {
		mInsufficientServicePlanMessage = insufficientServicePlanMessage;
	}

	public void setDefaultCustomerId(int defaultCustomerId) {
		mDefaultCustomerId = defaultCustomerId;
	}

	public void setCustomerPermissions(ArrayList<CustomerPermissionItem> customerPermissions) {
		mCustomerPermissions = customerPermissions;
	}

	public void setAccountSetupUrl(String accountSetupUrl) {
		mAccountSetupUrl = accountSetupUrl;
	}

	public void setCustomerLoginInfo(CustomerLoginInfo response) {
		mCustomerLoginInfo = response;
	}

	/**
	 * Get from the response the user engagement state for the user.
	 *
	 * @return The user engagement state for the user.
	 */
	public UserEngagementStateEnum getUserEngagementStateEnum() {
		return mUserEngagementStateEnum;
	}

	/**
	 * Set the user engagement state that the user should be in.
	 * @param userEngagementStateEnum The user engagement state.
	 */
	public void setUserEngagementStateEnum(UserEngagementStateEnum userEngagementStateEnum) {
		mUserEngagementStateEnum = userEngagementStateEnum;
	}

	/**
	 * Get the list of push geo devices for this user.
	 * @return The list of push geo devices.
	 */
	public ArrayList<PushGeoDevice> getPushGeoDevices() {
		return mPushGeoDevices;
	}

	/**
	 * Set the list of push geo devices for this user.
	 * @param pushGeoDevices The list of push geo devices.
	 */
	public void setPushGeoDevices(ArrayList<PushGeoDevice> pushGeoDevices) {
		mPushGeoDevices = pushGeoDevices;
	}

	/**
	 * Gets the new user setup data for the new user setup flow.
	 *
	 * @return New user setup data for the new user setup flow.
	 */
	public NewUserSetupData getNewUserSetupData() {
		return mNewUserSetupData;
	}

	/**
	 * Sets the new user setup data for the new user setup flow.
	 *
	 * @param newUserSetupData New user setup data for the new user setup flow.
	 */
	public void setNewUserSetupData(NewUserSetupData newUserSetupData) {
		mNewUserSetupData = newUserSetupData;
	}
}
