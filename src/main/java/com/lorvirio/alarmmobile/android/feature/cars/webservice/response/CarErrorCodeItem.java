/*
 * Holds one error code reported for a car, with its detail text and the UTC time it was logged,
 * parsed from XML text.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class CarErrorCodeItem implements Serializable {
    private String mErrorCode;
    private String mErrorDetails;
    private Date mErrorDateUtc;

	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	public String getErrorDetails() {
		return mErrorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		mErrorDetails = errorDetails;
	}

	public Date getErrorDateUtc() {
		return mErrorDateUtc;
	}

	/**
	 * Converts the XML date text with StringUtils.parseGmtXmlDate instead of taking a Date
	 * directly.
	 */
	public void setErrorDateUtc(String errorDateUtc) {
		mErrorDateUtc = StringUtils.parseGmtXmlDate(errorDateUtc);
	}
}
