/*
 * Holds one alert raised during a trip: a numeric type, a description, details, the time it
 * happened and the car's location then. Being Serializable lets it travel inside a serialized
 * TripItem, whose alert list holds these items.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class TripAlertItem implements Serializable {
    private int mAlertTypeId;
    private String mAlertDesc;
    private String mAlertDetails;
    private Date mAlertDate;
    private CarLocationItem mAlertLocation;

	public int getAlertTypeId() {
		return mAlertTypeId;
	}

	public void setAlertTypeId(int alertTypeId) {
		mAlertTypeId = alertTypeId;
	}

	public String getAlertDesc() {
		return mAlertDesc;
	}

	public void setAlertDesc(String alertDesc) {
		mAlertDesc = alertDesc;
	}

	public String getAlertDetails() {
		return mAlertDetails;
	}

	public void setAlertDetails(String alertDetails) {
		mAlertDetails = alertDetails;
	}

	public Date getAlertDate() {
		return mAlertDate;
	}

	/**
	 * Takes the raw XML date text and stores the result of StringUtils.parseGmtXmlDate. So this
	 * setter takes a String while the getter returns a Date.
	 */
	public void setAlertDate(String alertDate) {
		mAlertDate = StringUtils.parseGmtXmlDate(alertDate);
	}

	public CarLocationItem getAlertLocation() {
		return mAlertLocation;
	}

	public void setAlertLocation(CarLocationItem alertLocation) {
		mAlertLocation = alertLocation;
	}
}
