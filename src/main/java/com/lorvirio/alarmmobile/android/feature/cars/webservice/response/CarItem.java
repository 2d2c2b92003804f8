/*
 * Represents one car in the cars list: its name, engine state and when that state was reported,
 * fuel-level support and value, battery voltage and low-battery flag, last location, last trip and
 * issues. It extends UberPollItem and reuses that class's id as the device id. Two CarItems are
 * therefore equal whenever their ids match, whatever their other fields hold.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CarItem extends UberPollItem implements Serializable {
    private String mName;
    private boolean mEngineOn;
    private Date mEngineStatusDate;
    private boolean mSupportsFuelLevel;
    /**
     * Boxed Integer, so it can hold null where a 0 would read as a real fuel level. It is kept
     * apart from the mSupportsFuelLevel flag.
     */
    private Integer mFuelLevel;
    private Double mBatteryVoltage;
    private boolean mHasLowBattery;
    private CarLocationItem mLastKnownLocation;
    private TripItem mLastTrip;
    private List<CarIssueItem> mIssuesList;
    private boolean mNeedsStatusUpdate;

    /**
     * The device id has no field of its own; it reads and writes the id inherited from
     * UberPollItem.
     */
    public int getDeviceId() {
        return getId();
    }

    public void setDeviceId(int deviceId) {
        setId(deviceId);
    }

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean isEngineOn() {
		return mEngineOn;
	}

	public void setEngineOn(boolean engineOn) {
		mEngineOn = engineOn;
	}

	public Date getEngineStatusDate() {
		return mEngineStatusDate;
	}

	public void setEngineStatusDate(String engineStatusDate) {
		// A null date text leaves the previous engine status date in place rather than clearing
		// it.
		if (engineStatusDate != null)
		{
			mEngineStatusDate = StringUtils.parseGmtXmlDate(engineStatusDate);
		}
	}

	public boolean getSupportsFuelLevel() {
		return mSupportsFuelLevel;
	}

	public void setSupportsFuelLevel(boolean supportsFuelLevel) {
		mSupportsFuelLevel = supportsFuelLevel;
	}
	
	public void setNeedsStatusUpdate(boolean needsStatusUpdate) {
		mNeedsStatusUpdate = needsStatusUpdate;
	}

	public boolean getNeedsStatusUpdate() {
		return mNeedsStatusUpdate;
	}

	public Integer getFuelLevel() {
		return mFuelLevel;
	}

	public void setFuelLevel(Integer fuelLevel) {
		mFuelLevel = fuelLevel;
	}

	public Double getBatteryVoltage() {
		return mBatteryVoltage;
	}

	public void setBatteryVoltage(Double batteryVoltage) {
		mBatteryVoltage = batteryVoltage;
	}

	public CarLocationItem getLastKnownLocation() {
		return mLastKnownLocation;
	}

	public void setLastKnownLocation(CarLocationItem lastKnownLocation) {
		mLastKnownLocation = lastKnownLocation;
	}

	public TripItem getLastTrip() {
		return mLastTrip;
	}

	public void setLastTrip(TripItem lastTrip) {
		mLastTrip = lastTrip;
	}

	public List<CarIssueItem> getIssuesList() {
		return mIssuesList;
	}

	public void setIssuesList(List<CarIssueItem> mIssuesList) {
		this.mIssuesList = mIssuesList;
	}

	public boolean hasLowBattery() {
		return mHasLowBattery;
	}

	public void setHasLowBattery(boolean hasLowBattery) {
		mHasLowBattery = hasLowBattery;
	}
	
	/**
	 * Equality looks only at the id: two items with id 7 but different names or locations compare
	 * equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o != null &&
				o instanceof CarItem &&
				((CarItem) o).getId() == getId();
	}
}
