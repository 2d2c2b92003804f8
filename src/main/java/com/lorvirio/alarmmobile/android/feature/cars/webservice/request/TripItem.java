/*
 * Models one recorded trip: distance, mileage, speed and fuel as nullable Doubles, start and end
 * times parsed from XML date text, start and end locations, and the alerts raised along the way.
 * Each time setter recomputes the stored duration once both times are known, so the two can be set
 * in either order. Trips sort by start time through compareTo.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TripItem implements Serializable, Comparable<TripItem> {
    private long mTripId;
    private Double mDistance;
    private Double mMileage;
    private Double mMaxSpeed;
    private Double mFuelConsumed;
    /**
     * Cached result of CarUtils.getTrimmedDuration for the start and end dates. It stays 0 until
     * both times have been set.
     */
    private long duration;
    private int mDistanceUnits;
    private Date mStartDateUTC;
    private Date mEndDateUTC;

    private CarLocationItem mStartPosition;
    private CarLocationItem mEndPosition;
    private List<TripAlertItem> mTripAlertsList;

	public long getTripId() {
		return mTripId;
	}

	public void setTripId(long tripId) {
		mTripId = tripId;
	}

	public Double getDistance() {
		return mDistance;
	}

	public void setDistance(Double distance) {
		mDistance = distance;
	}

	public Double getMileage() {
		return mMileage;
	}

	public void setMileage(Double mileage) {
		mMileage = mileage;
	}

	public Double getMaxSpeed() {
		return mMaxSpeed;
	}

	public void setMaxSpeed(Double maxSpeed) {
		mMaxSpeed = maxSpeed;
	}

	public void setFuelConsumed(Double fuelConsumed) {
		this.mFuelConsumed = fuelConsumed;
	}

	public Double getFuelConsumed() {
		return mFuelConsumed;
	}

	public int getDistanceUnits() {
		return mDistanceUnits;
	}

	public void setDistanceUnits(int distanceUnits) {
		mDistanceUnits = distanceUnits;
	}

	public Date getStartTimeUTC() {
		return mStartDateUTC;
	}

	public void setStartTimeUTC(String startTimeUTC) {
		this.mStartDateUTC = StringUtils.parseGmtXmlDate(startTimeUTC);
		
		// Computes the duration only when the end is already known; otherwise setEndTimeUTC does
		// it later.
		if (this.mEndDateUTC != null) {
			duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
		}
	}

	public Date getEndTimeUTC() {
		return mEndDateUTC;
	}

	public void setEndTimeUTC(String endTimeUTC) {
		this.mEndDateUTC = StringUtils.parseGmtXmlDate(endTimeUTC);

		// Mirrors the check in setStartTimeUTC: whichever time is set second fills in the
		// duration. Setting either time again recomputes it from the new value.
		if (this.mStartDateUTC != null) {
			duration = CarUtils.getTrimmedDuration(mStartDateUTC, mEndDateUTC);
		}
	}

	public CarLocationItem getStartPosition() {
		return mStartPosition;
	}

	public void setStartPosition(CarLocationItem startPosition) {
		this.mStartPosition = startPosition;
	}

	public CarLocationItem getEndPosition() {
		return mEndPosition;
	}

	public void setEndPosition(CarLocationItem endPosition) {
		this.mEndPosition = endPosition;
	}

	public List<TripAlertItem> getTripAlertsList() {
		return mTripAlertsList;
	}

	public void setTripAlertsList(List<TripAlertItem> tripAlertsList) {
		this.mTripAlertsList = tripAlertsList;
	}

	public long getDuration() {
		return duration;
	}
	
	/**
	 * Orders trips by start date, earliest first. For example, a trip starting at 08:00 sorts
	 * before one starting at 09:30 on the same day.
	 */
	@Override
	public int compareTo(TripItem tripItem) {
		return this.mStartDateUTC.compareTo(tripItem.getStartTimeUTC());
	}
}
