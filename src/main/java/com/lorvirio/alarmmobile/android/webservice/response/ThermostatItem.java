/*
 * Holds one thermostat's readings, limits, capabilities and presets as a UberPollItem that can be
 * put into an Android Parcel. Most fields are filled through plain setters. Setters that take a
 * semicolon-separated string store it and at once parse it into an Integer list kept beside it.
 * The date setter also keeps a parsed Date, and the preset setters turn item lists into maps keyed
 * by setpoint type. equals and hashCode cover the same set of fields declared here, and
 * writeToParcel and the protected Parcel constructor handle them in one fixed order that both
 * sides must keep.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The id comes from UberPollItem through getId and setId. It is the first value written to and
 * read from a Parcel, but equals and hashCode do not use it.
 */
public class ThermostatItem extends UberPollItem implements Parcelable {

    /**
     * A new item built with the no-arg constructor starts with every double and int at 0, every
     * boolean false, and every String, list and map null until its setter runs.
     */
    private double mCurrentTemperature;
    private double mHeaterSetBack;
    private double mAcSetBack;
    private int mTempUnits;
    private int mTemperatureMode;
    private int mProgrammingMode;
    /**
     * Both flags take part in equals, hashCode and parcelling like every other field, so changing
     * either makes the item unequal to a copy taken before.
     */
    private boolean mUpdateCommandWasSent;
    private boolean mHasPendingChange;
    private String mThermostatName;
    private double mForwardingAmbientTemperature;
    private double mTemperatureStepValue;
    private double mSetpointStepValue;
    private int mHumidityDisplayValue;

    /**
     * Raw date text as it was given. Its parsed form lives in currentTemperatureDateParsed, and
     * setCurrentTemperatureDate sets the two together.
     */
    private String mCurrentTemperatureDate;

    private boolean mSupportsAutoMode;
    private boolean mSupportsHeatMode;
    private boolean mSupportsCoolMode;
    /**
     * Bounds kept as int even though the temperatures and setback values are double. Nothing in
     * this class checks the setbacks against them.
     */
    private int mMinValidCoolTemp;
    private int mMaxValidCoolTemp;
    private int mMinValidHeatTemp;
    private int mMaxValidHeatTemp;

    private boolean mSupportsFanMode;
    /**
     * Raw semicolon-separated text that setSupportedFanModes parses into mSupportedFanModesList,
     * for example "1;3" into [1, 3].
     */
    private String mSupportedFanModes;
    private ArrayList<Integer> mSupportedFanModesList;
    private int mCurrentFanMode;
    /**
     * Raw text for durations in the same format. Its parsed copy is mSupportedFanDurationsList.
     */
    private String mSupportedFanDurations;
    private ArrayList<Integer> mSupportedFanDurationsList;
    /**
     * Raw and parsed forms of the selected sensor ids. setSelectedRemoteTemperatureSensorIds sets
     * the raw text and rebuilds the list.
     */
    private String mSelectedRtsIds;
    private ArrayList<Integer> mSelectedRemoteTemperatureSensorIds;
    /**
     * Raw and parsed forms of the eligible sensor ids. They are filled the same way as the
     * selected ones, but by setEligibleRemoteTemperatureSensorIds.
     */
    private String mEligibleRtsIds;
    private ArrayList<Integer> mEligibleRemoteTemperatureSensorIds;

    private boolean mSupportsSchedules;
    private boolean mIsInMalfunction;

    private boolean mNeedsSetup;
    private boolean mSupportsAdvancedConfiguration;

    private boolean mSupportsRemoteTempSensorPairing;

    private int mRemoteTemperatureEnableStatus;
    private boolean mSupportsCustomSetpointInSchedules;

    private boolean mHumidityDisplayValueSupported;

    /**
     * Preset maps keyed by the setpoint type of each preset item. The setpoint maps hold one
     * Double per type, and the sensor maps hold one Integer list per type.
     */
    private HashMap<Integer, Double> mHeatPresetSetpointMap;
    private HashMap<Integer, Double> mCoolPresetSetpointMap;
    private HashMap<Integer, ArrayList<Integer>> mHeatPresetRtsMap;
    private HashMap<Integer, ArrayList<Integer>> mCoolPresetRtsMap;

    /**
     * The parsed list comes from mSupportedModesString and is rebuilt by setSupportedModes.
     */
    private ArrayList<Integer> mSupportedModesList;
    private String mSupportedModesString;
    /**
     * Mode and duration pairs. They are set only as a whole list, and the Parcel format below is
     * the only place their contents are taken apart.
     */
    private ArrayList<FanMode> mSupportedFanModeAndDurationList;

    /**
     * Returns the stored list itself, so changes a caller makes to it change this item and its
     * equals and hashCode results.
     */
    public ArrayList<FanMode> getSupportedFanModeAndDurationList() {
        return mSupportedFanModeAndDurationList;
    }

    public void setSupportedFanModeAndDurationList(ArrayList<FanMode> supportedFanModeAndDurationList) {
        this.mSupportedFanModeAndDurationList = supportedFanModeAndDurationList;
    }

    public String getThermostatName() {
        return mThermostatName;
    }

    public double getAcSetBack() {
        return mAcSetBack;
    }

    public double getHeaterSetBack() {
        return mHeaterSetBack;
    }

    public double getCurrentTemperature() {
        return mCurrentTemperature;
    }

    public int getTempUnits() {
        return mTempUnits;
    }

    public String getCurrentTemperatureDate() {
        return mCurrentTemperatureDate;
    }

    public int getTemperatureMode() {
        return mTemperatureMode;
    }

    public int getProgrammingMode() {
        return mProgrammingMode;
    }

    public boolean getUpdateCommandWasSent() {
        return mUpdateCommandWasSent;
    }

    public int getMinValidCoolTemp() {
        return mMinValidCoolTemp;
    }

    public int getMaxValidCoolTemp() {
        return mMaxValidCoolTemp;
    }

    public int getMinValidHeatTemp() {
        return mMinValidHeatTemp;
    }

    public int getMaxValidHeatTemp() {
        return mMaxValidHeatTemp;
    }

    public boolean getSupportsSchedules() {
        return mSupportsSchedules;
    }

    public void setThermostatName(String thermostatName) {
        this.mThermostatName = thermostatName;
    }

    public void setAcSetBack(double acSetBack) {
        this.mAcSetBack = acSetBack;
    }

    public void setHeaterSetBack(double heaterSetBack) {
        this.mHeaterSetBack = heaterSetBack;
    }

    public void setCurrentTemperature(double currentTemperature) {
        this.mCurrentTemperature = currentTemperature;
    }

    public void setTempUnits(int tempUnits) {
        this.mTempUnits = tempUnits;
    }

    /**
     * Null until setCurrentTemperatureDate or the Parcel constructor sets it. Otherwise it holds
     * whatever StringUtils.parseGmtXmlDate returned for the raw text.
     */
    public Date getCurrentTemperatureDateParsed() {
        return currentTemperatureDateParsed;
    }

    /**
     * Written only by setCurrentTemperatureDate and the Parcel constructor. The Parcel constructor
     * restores it from its own long value rather than by parsing mCurrentTemperatureDate again.
     */
    private Date currentTemperatureDateParsed;

    /**
     * This is the only setter that keeps the raw date text and the parsed Date in step. Assigning
     * either field by itself would let them disagree.
     */
    public void setCurrentTemperatureDate(String currentTemperatureDate) {
        this.mCurrentTemperatureDate = currentTemperatureDate;
        this.currentTemperatureDateParsed = StringUtils.parseGmtXmlDate(currentTemperatureDate);
    }

    public void setTemperatureMode(int temperatureMode) {
        this.mTemperatureMode = temperatureMode;
    }

    public void setProgrammingMode(int programmingMode) {
        this.mProgrammingMode = programmingMode;
    }

    public void setUpdateCommandWasSent(boolean updateCommandWasSent) {
        this.mUpdateCommandWasSent = updateCommandWasSent;
    }

    public void setHasPendingChange(boolean hasPendingChange) {
        this.mHasPendingChange = hasPendingChange;
    }

    public void setSupportsAutoMode(boolean supportsAutoMode) {
        this.mSupportsAutoMode = supportsAutoMode;
    }

    public void setMinValidCoolTemp(int minValidCoolTemp) {
        this.mMinValidCoolTemp = minValidCoolTemp;
    }

    public void setMaxValidCoolTemp(int maxValidCoolTemp) {
        this.mMaxValidCoolTemp = maxValidCoolTemp;
    }

    public void setMinValidHeatTemp(int minValidHeatTemp) {
        this.mMinValidHeatTemp = minValidHeatTemp;
    }

    public void setMaxValidHeatTemp(int maxValidHeatTemp) {
        this.mMaxValidHeatTemp = maxValidHeatTemp;
    }

    public boolean getSupportsFanMode() {
        return mSupportsFanMode;
    }

    public void setSupportsFanMode(boolean supportsFanMode) {
        this.mSupportsFanMode = supportsFanMode;
    }

    /**
     * Private reader used by parseFanModes after that method has checked the field for null and
     * empty.
     */
    private String getSupportedFanModes() {
        return mSupportedFanModes;
    }

    /**
     * The string is stored before parsing. If a segment is not a number, Integer.parseInt throws
     * NumberFormatException, and the new string stays while mSupportedFanModesList keeps its
     * previous value.
     */
    public void setSupportedFanModes(String supportedFanModes) {
        this.mSupportedFanModes = supportedFanModes;
        this.mSupportedFanModesList = parseFanModes();
    }

    /**
     * Null on a new item until setSupportedFanModes runs. After unparcelling it is never null,
     * because the Parcel constructor creates it before filling it.
     */
    public ArrayList<Integer> getSupportedFanModesList() {
        return mSupportedFanModesList;
    }

    public int getCurrentFanMode() {
        return mCurrentFanMode;
    }

    public void setCurrentFanMode(int currentFanMode) {
        this.mCurrentFanMode = currentFanMode;
    }

    private String getSupportedFanDurations() {
        return mSupportedFanDurations;
    }

    /**
     * parseFanDurations replaces mSupportedFanDurationsList through setSupportedFanDurationsList.
     * As with fan modes, a bad number throws after the string has already been stored.
     */
    public void setSupportedFanDurations(String supportedFanDurations) {
        this.mSupportedFanDurations = supportedFanDurations;
        parseFanDurations();
    }

    /**
     * Public and independent of the raw string, so a list set here can differ from what
     * mSupportedFanDurations would parse to. Both values still count in equals.
     */
    public void setSupportedFanDurationsList(ArrayList<Integer> supportedFanDurationsList) {
        this.mSupportedFanDurationsList = supportedFanDurationsList;
    }

    private String getSelectedRtsIds() {
        return mSelectedRtsIds;
    }

    /**
     * Stores the raw selected-sensor text, then parseSelectedRtsIds replaces the list, so the list
     * always reflects the last string passed here.
     */
    public void setSelectedRemoteTemperatureSensorIds(String selectedRtsIds) {
        this.mSelectedRtsIds = selectedRtsIds;
        parseSelectedRtsIds();
    }

    /**
     * Returns the stored list directly. It is null on a new item until the string setter or the
     * Parcel constructor runs.
     */
    public ArrayList<Integer> getSelectedRemoteTemperatureSensorIdsList() {
        return mSelectedRemoteTemperatureSensorIds;
    }

    private void setSelectedRtsIdsList(ArrayList<Integer> selectedRtsIdsList) {
        this.mSelectedRemoteTemperatureSensorIds = selectedRtsIdsList;
    }

    private String getEligibleRtsIds() {
        return mEligibleRtsIds;
    }

    /**
     * Stores the raw eligible-sensor text, then rebuilds mEligibleRemoteTemperatureSensorIds from
     * it in the same way as the selected ids.
     */
    public void setEligibleRemoteTemperatureSensorIds(String eligibleRtsIds) {
        this.mEligibleRtsIds = eligibleRtsIds;
        parseEligibleRtsIds();
    }

    public ArrayList<Integer> getEligibleRemoteTemperatureSensorIdsList() {
        return mEligibleRemoteTemperatureSensorIds;
    }

    private void setEligibleRtsIdsList(ArrayList<Integer> eligibleRtsIdsList) {
        this.mEligibleRemoteTemperatureSensorIds = eligibleRtsIdsList;
    }

    /**
     * Splits on ";" and parses each piece with Integer.parseInt. For example, "1;3" gives [1, 3].
     * String.split drops trailing empty pieces, so "1;3;" also gives [1, 3], while an empty piece
     * in the middle or at the start, as in "1;;3", throws NumberFormatException.
     */
    private ArrayList<Integer> parseFanModes() {
        ArrayList<Integer> fanModesList = new ArrayList<>();
        // The null test comes first so that equals is never called on null. A null or "" string
        // yields a new empty list rather than null.
        if (mSupportedFanModes == null || mSupportedFanModes.equals(""))
            return fanModesList;

        // Spaces are not trimmed, so " 3" makes Integer.parseInt throw.
        String[] fanModes = getSupportedFanModes().split(";");
        for (String mode : fanModes) {
            fanModesList.add(Integer.parseInt(mode));
        }

        return fanModesList;
    }

    /**
     * Same "a;b;c" format as the fan modes, for example "15;30;60" into [15, 30, 60]; null or
     * empty input gives an empty list.
     */
    private void parseFanDurations() {

        // Built as a local list and handed over only at the end. A NumberFormatException midway
        // therefore leaves the previous durations list in place.
        ArrayList<Integer> fanDurationsList = new ArrayList<>();
        if (mSupportedFanDurations != null && !mSupportedFanDurations.equals("")) {
            String[] fanDurations = getSupportedFanDurations().split(";");
            for (String duration : fanDurations) {
                fanDurationsList.add(Integer.parseInt(duration));
            }
        }
        // Goes through the public list setter, the same path an outside caller would use.
        setSupportedFanDurationsList(fanDurationsList);
    }

    /**
     * Same ";" format and the same empty-input rule as the fan modes. "4;7" gives [4, 7], and null
     * or "" gives an empty list.
     */
    private void parseSelectedRtsIds() {
        ArrayList<Integer> idsList = new ArrayList<>();
        if (mSelectedRtsIds != null && !mSelectedRtsIds.equals("")) {
            String[] ids = getSelectedRtsIds().split(";");
            for (String id : ids) {
                idsList.add(Integer.parseInt(id));
            }
        }
        // The list is assigned only after every id has been parsed, so a failed parse leaves the
        // old list unchanged.
        setSelectedRtsIdsList(idsList);
    }

    /**
     * Same parsing as parseSelectedRtsIds, applied to the eligible ids. It too leaves the old list
     * unchanged when a piece is not a number.
     */
    private void parseEligibleRtsIds() {
        ArrayList<Integer> idsList = new ArrayList<>();
        if (mEligibleRtsIds != null && !mEligibleRtsIds.equals("")) {
            String[] ids = getEligibleRtsIds().split(";");
            for (String id : ids) {
                idsList.add(Integer.parseInt(id));
            }
        }
        setEligibleRtsIdsList(idsList);
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        this.mIsInMalfunction = isInMalfunction;
    }

    public void setSupportsSchedules(boolean supportsSchedules) {
        this.mSupportsSchedules = supportsSchedules;
    }

    /**
     * Gives the thermostat name, so a list or adapter that shows items as text displays the name.
     * The result is null if no name has been set.
     */
    @Override
    public String toString() {
        return mThermostatName;
    }

    @Override
    public boolean equals(Object o) {
        // The same object is always equal to itself, so the field checks below are skipped.
        if (this == o) return true;
        // The getClass test means an instance of a subclass is never equal to a plain
        // ThermostatItem, even when all its fields match.
        if (o == null || getClass() != o.getClass()) return false;

        ThermostatItem that = (ThermostatItem) o;

        // Doubles are compared with Double.compare rather than ==, so NaN equals NaN and 0.0
        // differs from -0.0. This matches the doubleToLongBits values used in hashCode. Object
        // fields are null-safe: two nulls match, and a null against a non-null does not.
        return Double.compare(that.mAcSetBack, mAcSetBack) == 0
                && Double.compare(that.mHeaterSetBack, mHeaterSetBack) == 0
                && Double.compare(that.mCurrentTemperature, mCurrentTemperature) == 0
                && Double.compare(that.mForwardingAmbientTemperature, mForwardingAmbientTemperature) == 0
                && mTempUnits == that.mTempUnits
                && mTemperatureMode == that.mTemperatureMode
                && mProgrammingMode == that.mProgrammingMode
                && mUpdateCommandWasSent == that.mUpdateCommandWasSent
                && mHasPendingChange == that.mHasPendingChange
                && mSupportsAutoMode == that.mSupportsAutoMode
                && mSupportsHeatMode == that.mSupportsHeatMode
                && mSupportsCoolMode == that.mSupportsCoolMode
                && mMinValidCoolTemp == that.mMinValidCoolTemp
                && mMaxValidCoolTemp == that.mMaxValidCoolTemp
                && mMinValidHeatTemp == that.mMinValidHeatTemp
                && mMaxValidHeatTemp == that.mMaxValidHeatTemp
                && mSupportsFanMode == that.mSupportsFanMode
                && mCurrentFanMode == that.mCurrentFanMode
                && mSupportsSchedules == that.mSupportsSchedules
                && mIsInMalfunction == that.mIsInMalfunction
                && mNeedsSetup == that.mNeedsSetup
                && mSupportsAdvancedConfiguration == that.mSupportsAdvancedConfiguration
                && mSupportsRemoteTempSensorPairing == that.mSupportsRemoteTempSensorPairing
                && mRemoteTemperatureEnableStatus == that.mRemoteTemperatureEnableStatus
                && mSupportsCustomSetpointInSchedules == that.mSupportsCustomSetpointInSchedules
                && Double.compare(that.mSetpointStepValue, mSetpointStepValue) == 0
                && Double.compare(that.mTemperatureStepValue, mTemperatureStepValue) == 0
                && mHumidityDisplayValue == that.mHumidityDisplayValue
                && mHumidityDisplayValueSupported == that.mHumidityDisplayValueSupported
                && (mThermostatName != null ? mThermostatName.equals(that.mThermostatName) : that.mThermostatName == null)
                && (mCurrentTemperatureDate != null ? mCurrentTemperatureDate.equals(that.mCurrentTemperatureDate) : that.mCurrentTemperatureDate == null)
                && (mSupportedFanModes != null ? mSupportedFanModes.equals(that.mSupportedFanModes) : that.mSupportedFanModes == null)
                && (mSupportedFanModesList != null ? mSupportedFanModesList.equals(that.mSupportedFanModesList) : that.mSupportedFanModesList == null)
                && (mSupportedFanDurations != null ? mSupportedFanDurations.equals(that.mSupportedFanDurations) : that.mSupportedFanDurations == null)
                && (mSupportedFanDurationsList != null ? mSupportedFanDurationsList.equals(that.mSupportedFanDurationsList) : that.mSupportedFanDurationsList == null)
                && (mSelectedRtsIds != null ? mSelectedRtsIds.equals(that.mSelectedRtsIds) : that.mSelectedRtsIds == null)
                && (mSelectedRemoteTemperatureSensorIds != null ? mSelectedRemoteTemperatureSensorIds.equals(that.mSelectedRemoteTemperatureSensorIds) : that.mSelectedRemoteTemperatureSensorIds == null)
                && (mEligibleRtsIds != null ? mEligibleRtsIds.equals(that.mEligibleRtsIds) : that.mEligibleRtsIds == null)
                && (mEligibleRemoteTemperatureSensorIds != null ? mEligibleRemoteTemperatureSensorIds.equals(that.mEligibleRemoteTemperatureSensorIds) : that.mEligibleRemoteTemperatureSensorIds == null)
                && (mHeatPresetSetpointMap != null ? mHeatPresetSetpointMap.equals(that.mHeatPresetSetpointMap) : that.mHeatPresetSetpointMap == null)
                && (mCoolPresetSetpointMap != null ? mCoolPresetSetpointMap.equals(that.mCoolPresetSetpointMap) : that.mCoolPresetSetpointMap == null)
                && (mHeatPresetRtsMap != null ? mHeatPresetRtsMap.equals(that.mHeatPresetRtsMap) : that.mHeatPresetRtsMap == null)
                && (mCoolPresetRtsMap != null ? mCoolPresetRtsMap.equals(that.mCoolPresetRtsMap) : that.mCoolPresetRtsMap == null)
                && (mSupportedModesString != null ? mSupportedModesString.equals(that.mSupportedModesString) : that.mSupportedModesString == null)
                && (mSupportedModesList != null ? mSupportedModesList.equals(that.mSupportedModesList) : that.mSupportedModesList == null)
                && (mSupportedFanModeAndDurationList != null ? mSupportedFanModeAndDurationList.equals(that.mSupportedFanModeAndDurationList) : that.mSupportedFanModeAndDurationList == null)
                && (currentTemperatureDateParsed != null ? currentTemperatureDateParsed.equals(that.currentTemperatureDateParsed) : that.currentTemperatureDateParsed == null);
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, each folded in as result = 31 * result +
        // value, so any two equal items produce the same hash.
        int result;
        long temp;
        result = mThermostatName != null ? mThermostatName.hashCode() : 0;
        // A double becomes its 64-bit pattern, and the high and low halves are XORed into an int.
        // For example, 1.0 has bits 0x3FF0000000000000, which gives 0x3FF00000, or 1072693248,
        // while 0.0 adds 0.
        temp = Double.doubleToLongBits(mAcSetBack);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mHeaterSetBack);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mCurrentTemperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mForwardingAmbientTemperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Int fields are added as they are. Booleans add 1 for true and 0 for false, and null
        // objects add 0.
        result = 31 * result + mTempUnits;
        result = 31 * result + (mCurrentTemperatureDate != null ? mCurrentTemperatureDate.hashCode() : 0);
        result = 31 * result + mTemperatureMode;
        result = 31 * result + mProgrammingMode;
        result = 31 * result + (mUpdateCommandWasSent ? 1 : 0);
        result = 31 * result + (mHasPendingChange ? 1 : 0);
        result = 31 * result + (mSupportsAutoMode ? 1 : 0);
        result = 31 * result + (mSupportsHeatMode ? 1 : 0);
        result = 31 * result + (mSupportsCoolMode ? 1 : 0);
        result = 31 * result + mMinValidCoolTemp;
        result = 31 * result + mMaxValidCoolTemp;
        result = 31 * result + mMinValidHeatTemp;
        result = 31 * result + mMaxValidHeatTemp;
        result = 31 * result + (mSupportsFanMode ? 1 : 0);
        result = 31 * result + (mSupportedFanModes != null ? mSupportedFanModes.hashCode() : 0);
        result = 31 * result + (mSupportedFanModesList != null ? mSupportedFanModesList.hashCode() : 0);
        result = 31 * result + mCurrentFanMode;
        result = 31 * result + (mSupportedFanDurations != null ? mSupportedFanDurations.hashCode() : 0);
        result = 31 * result + (mSupportedFanDurationsList != null ? mSupportedFanDurationsList.hashCode() : 0);
        result = 31 * result + (mSelectedRtsIds != null ? mSelectedRtsIds.hashCode() : 0);
        result = 31 * result + (mSelectedRemoteTemperatureSensorIds != null ? mSelectedRemoteTemperatureSensorIds.hashCode() : 0);
        result = 31 * result + (mEligibleRtsIds != null ? mEligibleRtsIds.hashCode() : 0);
        result = 31 * result + (mEligibleRemoteTemperatureSensorIds != null ? mEligibleRemoteTemperatureSensorIds.hashCode() : 0);
        result = 31 * result + (mSupportsSchedules ? 1 : 0);
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        result = 31 * result + (mNeedsSetup ? 1 : 0);
        result = 31 * result + (mSupportsAdvancedConfiguration ? 1 : 0);
        result = 31 * result + (mSupportsRemoteTempSensorPairing ? 1 : 0);
        result = 31 * result + mRemoteTemperatureEnableStatus;
        result = 31 * result + (mSupportsCustomSetpointInSchedules ? 1 : 0);
        result = 31 * result + (mHeatPresetSetpointMap != null ? mHeatPresetSetpointMap.hashCode() : 0);
        result = 31 * result + (mCoolPresetSetpointMap != null ? mCoolPresetSetpointMap.hashCode() : 0);
        result = 31 * result + (mHeatPresetRtsMap != null ? mHeatPresetRtsMap.hashCode() : 0);
        result = 31 * result + (mCoolPresetRtsMap != null ? mCoolPresetRtsMap.hashCode() : 0);
        result = 31 * result + (mSupportedModesString != null ? mSupportedModesString.hashCode() : 0);
        result = 31 * result + (mSupportedModesList != null ? mSupportedModesList.hashCode() : 0);
        temp = Double.doubleToLongBits(mSetpointStepValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mTemperatureStepValue);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + mHumidityDisplayValue;
        result = 31 * result + (mHumidityDisplayValueSupported ? 1 : 0);
        result = 31 * result + (mSupportedFanModeAndDurationList != null ? mSupportedFanModeAndDurationList.hashCode() : 0);
        result = 31 * result + (currentTemperatureDateParsed != null ? currentTemperatureDateParsed.hashCode() : 0);
        return result;
    }

    public boolean getNeedsSetup() {
        return mNeedsSetup;
    }

    public void setNeedsSetup(boolean needsSetup) {
        this.mNeedsSetup = needsSetup;
    }

    public boolean supportsAdvancedConfiguration() {
        return mSupportsAdvancedConfiguration;
    }

    public void setSupportsAdvancedConfiguration(boolean supportsAdvancedConfiguration) {
        this.mSupportsAdvancedConfiguration = supportsAdvancedConfiguration;
    }

    public boolean supportsRemoteTempSensorPairing() {
        return mSupportsRemoteTempSensorPairing;
    }

    public void setSupportsRemoteTempSensorPairing(boolean supportsRemoteTempSensorPairing) {
        this.mSupportsRemoteTempSensorPairing = supportsRemoteTempSensorPairing;
    }

    public double getForwardingAmbientTemperature() {
        return mForwardingAmbientTemperature;
    }

    public void setForwardingAmbientTemperature(double forwardingAmbientTemperature) {
        this.mForwardingAmbientTemperature = forwardingAmbientTemperature;
    }

    public void setSupportsHeatMode(boolean mSupportsHeatMode) {
        this.mSupportsHeatMode = mSupportsHeatMode;
    }

    public void setSupportsCoolMode(boolean mSupportsCoolMode) {
        this.mSupportsCoolMode = mSupportsCoolMode;
    }

    public int getRemoteTemperatureEnableStatus() {
        return mRemoteTemperatureEnableStatus;
    }

    public void setRemoteTemperatureEnableStatus(int mRemoteTemperatureEnableStatus) {
        this.mRemoteTemperatureEnableStatus = mRemoteTemperatureEnableStatus;
    }

    public boolean supportsCustomSetpointInSchedules() {
        return mSupportsCustomSetpointInSchedules;
    }

    public void setSupportsCustomSetpointInSchedules(boolean mSupportsCustomSetpointInSchedules) {
        this.mSupportsCustomSetpointInSchedules = mSupportsCustomSetpointInSchedules;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back value for value.
     * Adding, removing or reordering a field here without the same change there shifts every later
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited id goes first, matching the setId call that starts the Parcel constructor.
        dest.writeInt(this.getId());
        dest.writeString(this.mThermostatName);
        dest.writeDouble(this.mAcSetBack);
        dest.writeDouble(this.mHeaterSetBack);
        dest.writeDouble(this.mCurrentTemperature);
        dest.writeDouble(this.mForwardingAmbientTemperature);
        dest.writeDouble(this.mSetpointStepValue);
        dest.writeDouble(this.mTemperatureStepValue);
        dest.writeInt(this.mTempUnits);
        dest.writeString(this.mCurrentTemperatureDate);
        dest.writeInt(this.mTemperatureMode);
        dest.writeInt(this.mProgrammingMode);
        // Each boolean takes one byte, 1 or 0. The reader turns any non-zero byte back into true.
        dest.writeByte(this.mUpdateCommandWasSent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mHasPendingChange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsAutoMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsHeatMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsCoolMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mMinValidCoolTemp);
        dest.writeInt(this.mMaxValidCoolTemp);
        dest.writeInt(this.mMinValidHeatTemp);
        dest.writeInt(this.mMaxValidHeatTemp);
        dest.writeByte(this.mSupportsFanMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.mSupportedFanModes);
        // Each Integer list is written with writeList right after its raw string, so both forms of
        // the value survive the trip.
        dest.writeList(this.mSupportedFanModesList);
        dest.writeInt(this.mCurrentFanMode);
        dest.writeString(this.mSupportedFanDurations);
        dest.writeList(this.mSupportedFanDurationsList);
        dest.writeString(this.mSelectedRtsIds);
        dest.writeList(this.mSelectedRemoteTemperatureSensorIds);
        dest.writeString(this.mEligibleRtsIds);
        dest.writeList(this.mEligibleRemoteTemperatureSensorIds);
        dest.writeByte(this.mSupportsSchedules ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsInMalfunction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNeedsSetup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsAdvancedConfiguration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsRemoteTempSensorPairing ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRemoteTemperatureEnableStatus);
        dest.writeByte(this.mSupportsCustomSetpointInSchedules ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mHumidityDisplayValue);
        dest.writeByte(this.mHumidityDisplayValueSupported ? (byte) 1 : (byte) 0);
        // The four preset maps are written whole with writeMap, in the order heat setpoint, cool
        // setpoint, heat sensors, cool sensors.
        dest.writeMap(this.mHeatPresetSetpointMap);
        dest.writeMap(this.mCoolPresetSetpointMap);
        dest.writeMap(this.mHeatPresetRtsMap);
        dest.writeMap(this.mCoolPresetRtsMap);
        dest.writeString(this.mSupportedModesString);
        dest.writeList(this.mSupportedModesList);
        // Fan modes travel as their count, -1 for a null list, then a mode and duration pair each.
        dest.writeInt(this.mSupportedFanModeAndDurationList != null ? this.mSupportedFanModeAndDurationList.size() : -1);
        if (this.mSupportedFanModeAndDurationList != null) {
            for (FanMode fanMode : this.mSupportedFanModeAndDurationList) {
                dest.writeInt(fanMode.getMode());
                dest.writeInt(fanMode.getDuration());
            }
        }
        // The parsed date travels as epoch milliseconds, with -1 standing for null, which the
        // reader turns back into a Date or null.
        dest.writeLong(this.currentTemperatureDateParsed != null ? this.currentTemperatureDateParsed.getTime() : -1);
    }

    // Required creator
    public static final Parcelable.Creator<ThermostatItem> CREATOR = new Parcelable.Creator<ThermostatItem>() {
        // Builds the item through the protected Parcel constructor, so the read order lives in one
        // place.
        public ThermostatItem createFromParcel(Parcel source) {
            return new ThermostatItem(source);
        }

        // Lets Android create a typed array of the given size. Every slot starts null.
        public ThermostatItem[] newArray(int size) {
            return new ThermostatItem[size];
        }
    };

    /**
     * Leaves every field at its default. The setters fill the item in afterwards, and the parsed
     * lists stay null until their string setters run.
     */
    public ThermostatItem() {
    }

    // Parcelling constructor
    protected ThermostatItem(Parcel in) {
        // Reads are in exactly the order writeToParcel writes, starting with the id for the
        // superclass.
        this.setId(in.readInt());
        this.mThermostatName = in.readString();
        this.mAcSetBack = in.readDouble();
        this.mHeaterSetBack = in.readDouble();
        this.mCurrentTemperature = in.readDouble();
        this.mForwardingAmbientTemperature = in.readDouble();
        this.mSetpointStepValue = in.readDouble();
        this.mTemperatureStepValue = in.readDouble();
        this.mTempUnits = in.readInt();
        this.mCurrentTemperatureDate = in.readString();
        this.mTemperatureMode = in.readInt();
        this.mProgrammingMode = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written for each boolean.
        this.mUpdateCommandWasSent = in.readByte() != 0;
        this.mHasPendingChange = in.readByte() != 0;
        this.mSupportsAutoMode = in.readByte() != 0;
        this.mSupportsHeatMode = in.readByte() != 0;
        this.mSupportsCoolMode = in.readByte() != 0;
        this.mMinValidCoolTemp = in.readInt();
        this.mMaxValidCoolTemp = in.readInt();
        this.mMinValidHeatTemp = in.readInt();
        this.mMaxValidHeatTemp = in.readInt();
        this.mSupportsFanMode = in.readByte() != 0;
        this.mSupportedFanModes = in.readString();
        // Each list is created empty before readList fills it, so after unparcelling these lists
        // are never null, unlike on an item built with the no-arg constructor.
        this.mSupportedFanModesList = new ArrayList<>();
        in.readList(mSupportedFanModesList, List.class.getClassLoader());
        this.mCurrentFanMode = in.readInt();
        this.mSupportedFanDurations = in.readString();
        this.mSupportedFanDurationsList = new ArrayList<>();
        in.readList(mSupportedFanDurationsList, List.class.getClassLoader());
        this.mSelectedRtsIds = in.readString();
        this.mSelectedRemoteTemperatureSensorIds = new ArrayList<>();
        in.readList(mSelectedRemoteTemperatureSensorIds, List.class.getClassLoader());
        this.mEligibleRtsIds = in.readString();
        this.mEligibleRemoteTemperatureSensorIds = new ArrayList<>();
        in.readList(mEligibleRemoteTemperatureSensorIds, List.class.getClassLoader());
        this.mSupportsSchedules = in.readByte() != 0;
        this.mIsInMalfunction = in.readByte() != 0;
        this.mNeedsSetup = in.readByte() != 0;
        this.mSupportsAdvancedConfiguration = in.readByte() != 0;
        this.mSupportsRemoteTempSensorPairing = in.readByte() != 0;
        this.mRemoteTemperatureEnableStatus = in.readInt();
        this.mSupportsCustomSetpointInSchedules = in.readByte() != 0;
        this.mHumidityDisplayValue = in.readInt();
        this.mHumidityDisplayValueSupported = in.readByte() != 0;
        // readHashMap loads each map with the HashMap class loader. The maps come back in the same
        // heat setpoint, cool setpoint, heat sensors, cool sensors order they were written.
        this.mHeatPresetSetpointMap = in.readHashMap(HashMap.class.getClassLoader());
        this.mCoolPresetSetpointMap = in.readHashMap(HashMap.class.getClassLoader());
        this.mHeatPresetRtsMap = in.readHashMap(HashMap.class.getClassLoader());
        this.mCoolPresetRtsMap = in.readHashMap(HashMap.class.getClassLoader());
        this.mSupportedModesString = in.readString();
        this.mSupportedModesList = new ArrayList<>();
        in.readList(mSupportedModesList, List.class.getClassLoader());
        // A count of -1 leaves the pair list null, while 0 gives an empty list, so the null versus
        // empty difference written by writeToParcel is kept. A count of 2 reads four ints: mode,
        // duration, mode, duration.
        int fanModeCount = in.readInt();
        if (fanModeCount >= 0) {
            this.mSupportedFanModeAndDurationList = new ArrayList<>();
            for (int i = 0; i < fanModeCount; i++) {
                // Each pair becomes a new FanMode with its mode and duration set from the next two
                // ints.
                FanMode fanMode = new FanMode();
                fanMode.setMode(in.readInt());
                fanMode.setDuration(in.readInt());
                this.mSupportedFanModeAndDurationList.add(fanMode);
            }
        }
        long tmpCurrentTemperatureDateParsed = in.readLong();
        // -1 maps back to null. Any other value becomes a Date with that many epoch milliseconds.
        this.currentTemperatureDateParsed = (tmpCurrentTemperatureDateParsed == -1) ? null : new Date(tmpCurrentTemperatureDateParsed);
    }

    /**
     * Returns the stored map itself, or null if setHeatPresetSetpointMap has never run and the
     * item was not unparcelled.
     */
    public HashMap<Integer,Double> getHeatPresetSetpointMap() {
        return mHeatPresetSetpointMap;
    }

    /**
     * Always starts a new map, so earlier entries are dropped rather than merged. Passing null
     * makes the for-each loop throw NullPointerException. With two items of type 1 carrying 70.0
     * and then 72.0, the map ends as {1=72.0}.
     */
    public void setHeatPresetSetpointMap(ArrayList<SetpointPresetItem> list) {
        mHeatPresetSetpointMap = new HashMap<>();

        for (SetpointPresetItem item : list) {
            // When a setpoint type repeats, the earlier entry is removed, so the last item of each
            // type in the list decides the value.
            if (mHeatPresetSetpointMap.containsKey(item.getSetpointType()))
                mHeatPresetSetpointMap.remove(item.getSetpointType());
            mHeatPresetSetpointMap.put(item.getSetpointType(), item.getSetpoint());
        }
    }

    public HashMap<Integer,Double> getCoolPresetSetpointMap() {
        return mCoolPresetSetpointMap;
    }

    /**
     * Same rebuild as the heat map but for cool presets. A new map is made on each call, and the
     * last item of a repeated type wins.
     */
    public void setCoolPresetSetpointMap(ArrayList<SetpointPresetItem> list) {
        mCoolPresetSetpointMap = new HashMap<>();
        for (SetpointPresetItem item : list) {
            if (mCoolPresetSetpointMap.containsKey(item.getSetpointType()))
                mCoolPresetSetpointMap.remove(item.getSetpointType());
            mCoolPresetSetpointMap.put(item.getSetpointType(), item.getSetpoint());
        }
    }

    /**
     * Maps each setpoint type to the list returned by getSelectedRtsList. No copy is made here, so
     * the map holds that list object as is, and the last item of a repeated type wins.
     */
    public void setHeatPresetRtsMap(ArrayList<RtsPresetItem> list) {
        mHeatPresetRtsMap = new HashMap<>();
        for (RtsPresetItem item : list) {
            if (mHeatPresetRtsMap.containsKey(item.getSetpointType()))
                mHeatPresetRtsMap.remove(item.getSetpointType());
            mHeatPresetRtsMap.put(item.getSetpointType(), item.getSelectedRtsList());
        }
    }

    /**
     * Cool counterpart of setHeatPresetRtsMap, with the same fresh-map, last-wins and no-copy
     * behaviour.
     */
    public void setCoolPresetRtsMap(ArrayList<RtsPresetItem> list) {
        mCoolPresetRtsMap = new HashMap<>();
        for (RtsPresetItem item : list) {
            if (mCoolPresetRtsMap.containsKey(item.getSetpointType()))
                mCoolPresetRtsMap.remove(item.getSetpointType());
            mCoolPresetRtsMap.put(item.getSetpointType(), item.getSelectedRtsList());
        }
    }

    /**
     * Returns the stored map, which is null until setCoolPresetRtsMap runs or the item is
     * unparcelled.
     */
    public HashMap<Integer,ArrayList<Integer>> getCoolPresetRtsMap() {
        return mCoolPresetRtsMap;
    }

    public HashMap<Integer,ArrayList<Integer>> getHeatPresetRtsMap() {
        return mHeatPresetRtsMap;
    }

    /**
     * Null on a new item until setSupportedModes runs. It is non-null after unparcelling.
     */
    public ArrayList<Integer> getSupportedModesList() {
        return mSupportedModesList;
    }

    public String getSupportedModes() {
        return mSupportedModesString;
    }

    /**
     * Stores the text, then rebuilds the mode list from it in the same ";" format. For example,
     * "0;2" gives [0, 2].
     */
    public void setSupportedModes(String supportedModes) {
        this.mSupportedModesString = supportedModes;
        parseSupportedModesString();
    }

    /**
     * Unlike the other parsers, this one assigns the new empty list to the field before parsing.
     * If a piece throws NumberFormatException, the field keeps the numbers parsed before that
     * point. Null or empty text, as judged by StringUtils.isNullOrEmpty, leaves it empty.
     */
    private void parseSupportedModesString() {
        mSupportedModesList = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(this.getSupportedModes())) {
            String[] ids = getSupportedModes().split(";");
            for (String id : ids) {
                mSupportedModesList.add(Integer.parseInt(id));
            }
        }
    }

    /**
     * Kept separately from mTemperatureStepValue. The two are set by different setters and both
     * count in equals, hashCode and the Parcel.
     */
    public double getSetpointStepValue() {
        return mSetpointStepValue;
    }

    public void setSetpointStepValue(double temperatureStepValue) {
        this.mSetpointStepValue = temperatureStepValue;
    }

    public void setTemperatureStepValue(double temperatureStepValue) {
        this.mTemperatureStepValue = temperatureStepValue;
    }

    /**
     * Meaningful alongside humidityDisplayValueSupported. Both are stored and compared
     * independently, and nothing here links one to the other.
     */
    public int getHumidityDisplayValue() {
        return mHumidityDisplayValue;
    }

    public void setHumidityDisplayValue(int value) {
        this.mHumidityDisplayValue = value;
    }

    public void setHumidityDisplayValueSupported(boolean value) {
        this.mHumidityDisplayValueSupported = value;
    }

    /**
     * Reports the flag as set. It is false on a new item until setHumidityDisplayValueSupported or
     * the Parcel constructor sets it.
     */
    public boolean humidityDisplayValueSupported() {
        return mHumidityDisplayValueSupported;
    }
}
