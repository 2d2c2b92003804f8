/*
 * Describes one issue with a car: a numeric type, a description, a date parsed from XML text,
 * detail text and the error codes behind it.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CarIssueItem implements Serializable {
    private int mIssueTypeId;
    private String mIssueDesc;
    private Date mIssueDate;

    private String mIssueDetails;
    private List<CarErrorCodeItem> mErrorCodeList;

	public int getIssueTypeId() {
		return mIssueTypeId;
	}

	public void setIssueTypeId(int issueTypeId) {
		mIssueTypeId = issueTypeId;
	}

	public String getIssueDesc() {
		return mIssueDesc;
	}

	public void setIssueDesc(String issueDesc) {
		mIssueDesc = issueDesc;
	}

	public Date getIssueDate() {
		return mIssueDate;
	}

	/**
	 * The date arrives as XML text and is parsed here with StringUtils.parseGmtXmlDate.
	 */
	public void setIssueDate(String issueDate) {
		mIssueDate = StringUtils.parseGmtXmlDate(issueDate);
	}

	public void setIssueDetails(String issueDetails) {
		mIssueDetails = issueDetails;
	}

	public List<CarErrorCodeItem> getErrorCodeList() {
		return mErrorCodeList;
	}

	/**
	 * Treats a list that was never set the same as one with no entries, so callers can check it
	 * before iterating without a separate null test.
	 */
	public boolean isErrorCodeListEmpty() {
		return mErrorCodeList == null || mErrorCodeList.isEmpty();
	}

	public void setErrorCodeList(List<CarErrorCodeItem> errorCodeList) {
		mErrorCodeList = errorCodeList;
	}
}
