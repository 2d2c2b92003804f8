/*
 * Holds one irrigation zone's state from a web service response (name, id, watering limits,
 * whether it is watering or enabled, and the last watering start and end times) and lets it travel
 * between Android components as a Parcelable. Each time setter stores the raw UTC string and a
 * Date parsed from it in the same call, so both forms are set together. writeToParcel and the
 * Parcel constructor share one fixed field order, and equals and hashCode cover every field, the
 * parsed dates included.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class IrrigationZoneItem implements Parcelable {
    private String mZoneName;

    private int mMaxWateringDuration;

    private int mZoneId;

    private boolean mIsCurrentlyWatering;

    private int mLastWateringDuration;

    /**
     * Raw begin time as received, kept next to the parsed Date so it can be parcelled and compared
     * as text.
     */
    private String mWaterBeginTimeUtc;

    /**
     * Only assigned by setWaterBeginTimeUtc or the Parcel constructor, and null until one of them
     * runs.
     */
    private Date mWaterBeginTimeUtcParsed;

    private String mWaterEndTimeUtc;

    private Date mWaterEndTimeUtcParsed;

    private boolean mIsEnabled;

    private int mInitialWateringDurationForSelection;

    public IrrigationZoneItem() {
    }

    public String getZoneName() {
        return mZoneName;
    }

    public int getZoneId() {
        return mZoneId;
    }

    public boolean isCurrentlyWatering() {
        return mIsCurrentlyWatering;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public int getLastWateringDuration() {
        return mLastWateringDuration;
    }

    public Date getWaterBeginTimeUtcParsed() {
        return mWaterBeginTimeUtcParsed;
    }

    public Date getWaterEndTimeUtcParsed() {
        return mWaterEndTimeUtcParsed;
    }

    public int getMaxWateringDuration() {
        return mMaxWateringDuration;
    }

    public void setMaxWateringDuration(int maxWateringDuration) {
        mMaxWateringDuration = maxWateringDuration;
    }

    public void setZoneId(int zoneId) {
        mZoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        mZoneName = zoneName;
    }

    public void setCurrentlyWatering(boolean currentlyWatering) {
        mIsCurrentlyWatering = currentlyWatering;
    }

    public void setIsEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * Parses the string at once, so callers never set the Date directly; whatever
     * StringUtils.parseGmtXmlDate returns for the given string, null or malformed input included,
     * is what getWaterBeginTimeUtcParsed later gives back.
     */
    public void setWaterBeginTimeUtc(String waterBeginTimeUtc) {
        mWaterBeginTimeUtc = waterBeginTimeUtc;
        mWaterBeginTimeUtcParsed = StringUtils.parseGmtXmlDate(waterBeginTimeUtc);
    }

    public void setLastWateringDuration(int lastWateringDuration) {
        mLastWateringDuration = lastWateringDuration;
    }

    /**
     * Same pairing as the begin time: the text and its parsed Date are updated together.
     */
    public void setWaterEndTimeUtc(String waterEndTimeUtc) {
        mWaterEndTimeUtc = waterEndTimeUtc;
        mWaterEndTimeUtcParsed = StringUtils.parseGmtXmlDate(waterEndTimeUtc);
    }

    public int getInitialWateringDurationForSelection() {
        return mInitialWateringDurationForSelection;
    }

    public void setInitialWateringDurationForSelection(int initialWateringDurationForSelection) {
        mInitialWateringDurationForSelection = initialWateringDurationForSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; a new field has to be
     * written and read at the same position in both. Booleans go out as one byte, 1 for true and 0
     * for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mZoneId);
        dest.writeString(this.mZoneName);
        dest.writeByte(this.mIsCurrentlyWatering ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mMaxWateringDuration);
        dest.writeInt(this.mLastWateringDuration);
        dest.writeString(this.mWaterBeginTimeUtc);
        dest.writeString(this.mWaterEndTimeUtc);
        // A missing Date is written as -1 so the long slot is always present; the reader turns -1
        // back into null.
        dest.writeLong(mWaterBeginTimeUtcParsed != null ? this.mWaterBeginTimeUtcParsed.getTime() : -1);
        dest.writeLong(mWaterEndTimeUtcParsed != null ? this.mWaterEndTimeUtcParsed.getTime() : -1);
        dest.writeInt(this.mInitialWateringDurationForSelection);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any mismatch would shift every later
     * value. Both Dates are rebuilt from their stored longs, not reparsed from the strings.
     */
    protected IrrigationZoneItem(Parcel in) {
        this.mZoneId = in.readInt();
        this.mZoneName = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written out.
        this.mIsCurrentlyWatering = in.readByte() != 0;
        this.mIsEnabled = in.readByte() != 0;
        this.mMaxWateringDuration = in.readInt();
        this.mLastWateringDuration = in.readInt();
        this.mWaterBeginTimeUtc = in.readString();
        this.mWaterEndTimeUtc = in.readString();
        long tmpMWaterBeginTimeUtcParsed = in.readLong();
        this.mWaterBeginTimeUtcParsed = tmpMWaterBeginTimeUtcParsed == -1 ? null : new Date(tmpMWaterBeginTimeUtcParsed);
        long tmpMWaterEndTimeUtcParsed = in.readLong();
        this.mWaterEndTimeUtcParsed = tmpMWaterEndTimeUtcParsed == -1 ? null : new Date(tmpMWaterEndTimeUtcParsed);
        this.mInitialWateringDurationForSelection = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<IrrigationZoneItem> CREATOR
            = new Creator<IrrigationZoneItem>() {
        @Override
        public IrrigationZoneItem createFromParcel(Parcel source) {
            return new IrrigationZoneItem(source);
        }

        @Override
        public IrrigationZoneItem[] newArray(int size) {
            return new IrrigationZoneItem[size];
        }
    };

    /**
     * Compares every field, both the raw time strings and the parsed Dates; a null field matches
     * only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IrrigationZoneItem)) return false;

        IrrigationZoneItem that = (IrrigationZoneItem) o;

        return mZoneId == that.mZoneId && mIsCurrentlyWatering == that.mIsCurrentlyWatering && mIsEnabled == that.mIsEnabled
                && mMaxWateringDuration == that.mMaxWateringDuration && mLastWateringDuration == that.mLastWateringDuration
                && mInitialWateringDurationForSelection == that.mInitialWateringDurationForSelection
                && (mZoneName != null ? mZoneName.equals(that.mZoneName) : that.mZoneName == null)
                && (mWaterBeginTimeUtc != null ? mWaterBeginTimeUtc.equals(that.mWaterBeginTimeUtc) : that.mWaterBeginTimeUtc == null)
                && (mWaterEndTimeUtc != null ? mWaterEndTimeUtc.equals(that.mWaterEndTimeUtc) : that.mWaterEndTimeUtc == null)
                && (mWaterBeginTimeUtcParsed != null ? mWaterBeginTimeUtcParsed.equals(that.mWaterBeginTimeUtcParsed) : that.mWaterBeginTimeUtcParsed == null)
                && (mWaterEndTimeUtcParsed != null ? mWaterEndTimeUtcParsed.equals(that.mWaterEndTimeUtcParsed) : that.mWaterEndTimeUtcParsed == null);
    }

    /**
     * Folds each field in with the multiply-by-31 scheme, so items equal under equals hash the
     * same. Example: zone id 5, null name, currently watering gives 5, then 31*5+0=155, then
     * 31*155+1=4806, continuing through the remaining fields.
     */
    @Override
    public int hashCode() {
        int result = mZoneId;
        result = 31 * result + (mZoneName != null ? mZoneName.hashCode() : 0);
        result = 31 * result + (mIsCurrentlyWatering ? 1 : 0);
        result = 31 * result + mMaxWateringDuration;
        result = 31 * result + mLastWateringDuration;
        result = 31 * result + (mWaterBeginTimeUtc != null ? mWaterBeginTimeUtc.hashCode() : 0);
        result = 31 * result + (mWaterEndTimeUtc != null ? mWaterEndTimeUtc.hashCode() : 0);
        result = 31 * result + (mWaterBeginTimeUtcParsed != null ? mWaterBeginTimeUtcParsed.hashCode() : 0);
        result = 31 * result + (mWaterEndTimeUtcParsed != null ? mWaterEndTimeUtcParsed.hashCode() : 0);
        result = 31 * result + mInitialWateringDurationForSelection;
        result = 31 * result + (mIsEnabled ? 1 : 0);
        return result;
    }
}
