/*
 * Holds one irrigation controller's state as it arrives from a web service response: capability
 * flags, seasonal adjustment and rain delay settings, a status code, its zones and its schedules.
 * Brand and schedule alias arrive as numeric ids and are kept only as enums, resolved through each
 * enum's lookup method. The rain delay start and end strings are parsed into Dates as soon as they
 * are set, so each raw string and its parsed form change together. getNextUpdateTime derives a
 * time in milliseconds from the zones' watering times. The object moves between Android components
 * as a Parcelable, and equals and hashCode cover the same fields that are parcelled.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.IrrigationBrandEnum;
import com.lorvirio.alarmmobile.android.businessobject.IrrigationScheduleAliasEnum;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fields stay at Java defaults (null, false, 0) until their setters run, so zones, schedules,
 * enums and dates can all be null on an object built with the no-argument constructor.
 */
public class IrrigationControllerItem extends UberPollItem implements Parcelable {
    private String mControllerName;
    private IrrigationBrandEnum mIrrigationBrandEnum;
    private boolean mSupportsSeasonalAdjustment;
    private boolean mIsSeasonalAdjustmentEnabled;
    private int mSeasonalAdjustmentPercentage;
    private boolean mSupportsRainDelay;
    private boolean mIsRainDelayEnabled;
    private int mMaxRainDelayDuration;
    private int mRainDelayDuration;
    private boolean mShowRainDelayDaysOnly;
    private String mRainDelayStartTimeUtc;
    /**
     * Paired with mRainDelayStartTimeUtc: only its setter and the Parcel constructor assign it,
     * and no getter exposes it.
     */
    private Date mRainDelayStartTimeUtcParsed;
    private String mRainDelayEndTimeUtc;
    private Date mRainDelayEndTimeUtcParsed;
    private boolean mSupportsRemoteControlStatus;
    private int mControllerStatus;
    private boolean mSupportsStopAllWatering;
    private boolean mSupportsStartMultipleZones;
    /**
     * getNextUpdateTime iterates this list directly, so it must be set before that method is
     * called.
     */
    private ArrayList<IrrigationZoneItem> mZones;
    /**
     * Holds a zone id, not a list index; getNextUpdateTime matches it against each zone's
     * getZoneId().
     */
    private int mZoneToShow;
    private boolean mIsChildZoneWatering;
    private boolean mSupportsControllerSchedules;
    private IrrigationScheduleAliasEnum mScheduleAliasEnum;
    private ArrayList<IrrigationScheduleItem> mSchedules;

    public IrrigationControllerItem() {
    }

    public String getControllerName() {
        return mControllerName;
    }

    public void setControllerName(String controllerName) {
        mControllerName = controllerName;
    }

    /**
     * Only the resolved enum is stored; the raw brand id is not kept. What an unknown id maps to
     * is decided by fromBrandId.
     */
    public void setBrandId(int brandId) {
        mIrrigationBrandEnum = IrrigationBrandEnum.fromBrandId(brandId);
    }

    public IrrigationBrandEnum getIrrigationBrandEnum() {
        return mIrrigationBrandEnum;
    }

    public boolean isSupportsSeasonalAdjustment() {
        return mSupportsSeasonalAdjustment;
    }

    public void setSupportsSeasonalAdjustment(boolean supportsSeasonalAdjustment) {
        mSupportsSeasonalAdjustment = supportsSeasonalAdjustment;
    }

    public boolean isSeasonalAdjustmentEnabled() {
        return mIsSeasonalAdjustmentEnabled;
    }

    public void setSeasonalAdjustmentEnabled(boolean seasonalAdjustmentEnabled) {
        mIsSeasonalAdjustmentEnabled = seasonalAdjustmentEnabled;
    }

    public int getSeasonalAdjustmentPercentage() {
        return mSeasonalAdjustmentPercentage;
    }

    public void setSeasonalAdjustmentPercentage(int seasonalAdjustmentPercentage) {
        mSeasonalAdjustmentPercentage = seasonalAdjustmentPercentage;
    }

    public boolean isSupportsRainDelay() {
        return mSupportsRainDelay;
    }

    public void setSupportsRainDelay(boolean supportsRainDelay) {
        mSupportsRainDelay = supportsRainDelay;
    }

    public boolean isRainDelayEnabled() {
        return mIsRainDelayEnabled;
    }

    public void setRainDelayEnabled(boolean rainDelayEnabled) {
        mIsRainDelayEnabled = rainDelayEnabled;
    }

    public int getMaxRainDelayDuration() {
        return mMaxRainDelayDuration;
    }

    public void setMaxRainDelayDuration(int maxRainDelayDuration) {
        mMaxRainDelayDuration = maxRainDelayDuration;
    }

    public int getRainDelayDuration() {
        return mRainDelayDuration;
    }

    public void setRainDelayDuration(int rainDelayDuration) {
        mRainDelayDuration = rainDelayDuration;
    }

    public boolean isShowRainDelayDaysOnly() {
        return mShowRainDelayDaysOnly;
    }

    public void setShowRainDelayDaysOnly(boolean showRainDelayDaysOnly) {
        mShowRainDelayDaysOnly = showRainDelayDaysOnly;
    }

    /**
     * Parses at once so the parsed Date always reflects the latest string; its result on null or
     * malformed input is whatever parseGmtXmlDate returns.
     */
    public void setRainDelayStartTimeUtc(String rainDelayStartTimeUtc) {
        mRainDelayStartTimeUtc = rainDelayStartTimeUtc;
        mRainDelayStartTimeUtcParsed = StringUtils.parseGmtXmlDate(mRainDelayStartTimeUtc);
    }

    public void setRainDelayEndTimeUtc(String rainDelayEndTimeUtc) {
        mRainDelayEndTimeUtc = rainDelayEndTimeUtc;
        mRainDelayEndTimeUtcParsed = StringUtils.parseGmtXmlDate(mRainDelayEndTimeUtc);
    }

    public boolean isSupportsRemoteControlStatus() {
        return mSupportsRemoteControlStatus;
    }

    public void setSupportsRemoteControlStatus(boolean supportsRemoteControlStatus) {
        mSupportsRemoteControlStatus = supportsRemoteControlStatus;
    }

    public int getControllerStatus() {
        return mControllerStatus;
    }

    public void setControllerStatus(int controllerStatus) {
        mControllerStatus = controllerStatus;
    }

    public boolean isSupportsStopAllWatering() {
        return mSupportsStopAllWatering;
    }

    public void setSupportsStopAllWatering(boolean supportsStopAllWatering) {
        mSupportsStopAllWatering = supportsStopAllWatering;
    }

    public boolean isSupportsStartMultipleZones() {
        return mSupportsStartMultipleZones;
    }

    public void setSupportsStartMultipleZones(boolean supportsStartMultipleZones) {
        mSupportsStartMultipleZones = supportsStartMultipleZones;
    }

    public ArrayList<IrrigationZoneItem> getZones() {
        return mZones;
    }

    public void setZones(ArrayList<IrrigationZoneItem> zones) {
        mZones = zones;
    }

    public int getZoneToShow() {
        return mZoneToShow;
    }

    public void setZoneToShow(int zoneToShow) {
        mZoneToShow = zoneToShow;
    }

    public boolean isChildZoneWatering() {
        return mIsChildZoneWatering;
    }

    public void setChildZoneWatering(boolean childZoneWatering) {
        mIsChildZoneWatering = childZoneWatering;
    }

    public boolean isSupportsControllerSchedules() {
        return mSupportsControllerSchedules;
    }

    public void setSupportsControllerSchedules(boolean supportsControllerSchedules) {
        mSupportsControllerSchedules = supportsControllerSchedules;
    }

    public IrrigationScheduleAliasEnum getScheduleAliasEnum() {
        return mScheduleAliasEnum;
    }

    /**
     * Like setBrandId, keeps only the enum that fromScheduleAliasId returns for the id.
     */
    public void setScheduleAliasId(int scheduleAliasId) {
        mScheduleAliasEnum = IrrigationScheduleAliasEnum.fromScheduleAliasId(scheduleAliasId);
    }

    /**
     * Only the end time has a parsed getter; the start time's parsed Date is internal and is used
     * only for parcelling and equality.
     */
    public Date getRainDelayEndTimeUtcParsed() {
        return mRainDelayEndTimeUtcParsed;
    }

    public ArrayList<IrrigationScheduleItem> getSchedules() {
        return mSchedules;
    }

    public void setSchedules(ArrayList<IrrigationScheduleItem> schedules) {
        mSchedules = schedules;
    }

    /**
     * Returns an absolute time in epoch milliseconds. If a child zone is watering and a zone's id
     * equals mZoneToShow, the result is that zone's start time plus its last watering duration.
     * The duration is multiplied by 1000, so it is taken as seconds. Otherwise, or when no id
     * matches, the result is the latest end time among all zones.
     */
    public long getNextUpdateTime() {
        // Starting at 0 means an empty zone list yields 0, and end times at or before the epoch
        // never replace it.
        long nextPollTime = 0;

        if (mIsChildZoneWatering) {
            for (IrrigationZoneItem zone : mZones) {
                if (zone.getZoneId() == mZoneToShow) {
                    // Example: a begin time of 1,000,000 ms and a duration of 600 give 1,000,000 +
                    // 600,000 = 1,600,000. The matching zone's parsed begin time must be non-null
                    // here.
                    return zone.getWaterBeginTimeUtcParsed().getTime() + (zone.getLastWateringDuration() * 1000);
                }
            }
        }

        // No matching child zone: fall back to the latest end time of all zones
        for (int i = 0; i < mZones.size(); i++) {
            // Keeps the running maximum. End times of 5,000 and 9,000 ms give 9,000, whatever
            // their order in the list.
            if (mZones.get(i).getWaterEndTimeUtcParsed().getTime() > nextPollTime) {
                nextPollTime = mZones.get(i).getWaterEndTimeUtcParsed().getTime();
            }
        }

        return nextPollTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or another special Parcel object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mControllerName);
        // Each enum is written as its ordinal, with -1 for null. The reader rebuilds it with
        // values()[ordinal], so both sides depend on the enum's declaration order.
        dest.writeInt(this.mIrrigationBrandEnum == null ? -1 : this.mIrrigationBrandEnum.ordinal());
        // Each boolean is one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mSupportsSeasonalAdjustment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsSeasonalAdjustmentEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mSeasonalAdjustmentPercentage);
        dest.writeByte(this.mSupportsRainDelay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsRainDelayEnabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mMaxRainDelayDuration);
        dest.writeInt(this.mRainDelayDuration);
        dest.writeByte(this.mShowRainDelayDaysOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.mRainDelayStartTimeUtc);
        // The Date is written as epoch milliseconds, with -1 standing for null. The reader turns
        // -1 back into null, so a Date of exactly -1 ms would not survive the round trip.
        dest.writeLong(this.mRainDelayStartTimeUtcParsed != null ? this.mRainDelayStartTimeUtcParsed.getTime() : -1);
        dest.writeString(this.mRainDelayEndTimeUtc);
        dest.writeLong(this.mRainDelayEndTimeUtcParsed != null ? this.mRainDelayEndTimeUtcParsed.getTime() : -1);
        dest.writeByte(this.mSupportsRemoteControlStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mControllerStatus);
        dest.writeByte(this.mSupportsStopAllWatering ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsStartMultipleZones ? (byte) 1 : (byte) 0);
        // writeTypedList calls each zone's own writeToParcel, and a null list is written as length
        // -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.mZones);
        dest.writeInt(this.mZoneToShow);
        dest.writeByte(this.mIsChildZoneWatering ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsControllerSchedules ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mScheduleAliasEnum == null ? -1 : this.mScheduleAliasEnum.ordinal());
        dest.writeTypedList(this.mSchedules);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, reading fields strictly in the
     * order they were written. It is reached through CREATOR.
     */
    protected IrrigationControllerItem(Parcel in) {
        this.mControllerName = in.readString();
        int tmpMIrrigationBrandEnum = in.readInt();
        // -1 restores null; any other value indexes values(), which assumes the same enum
        // declaration order as the writer.
        this.mIrrigationBrandEnum = tmpMIrrigationBrandEnum == -1 ? null : IrrigationBrandEnum.values()[tmpMIrrigationBrandEnum];
        this.mSupportsSeasonalAdjustment = in.readByte() != 0;
        this.mIsSeasonalAdjustmentEnabled = in.readByte() != 0;
        this.mSeasonalAdjustmentPercentage = in.readInt();
        this.mSupportsRainDelay = in.readByte() != 0;
        this.mIsRainDelayEnabled = in.readByte() != 0;
        this.mMaxRainDelayDuration = in.readInt();
        this.mRainDelayDuration = in.readInt();
        this.mShowRainDelayDaysOnly = in.readByte() != 0;
        this.mRainDelayStartTimeUtc = in.readString();
        long tmpMRainDelayStartTimeUtcParsed = in.readLong();
        // Rebuilds the Date from its millisecond value rather than re-parsing the string, so the
        // raw and parsed fields come back exactly as they were written.
        this.mRainDelayStartTimeUtcParsed = tmpMRainDelayStartTimeUtcParsed == -1 ? null : new Date(tmpMRainDelayStartTimeUtcParsed);
        this.mRainDelayEndTimeUtc = in.readString();
        long tmpMRainDelayEndTimeUtcParsed = in.readLong();
        this.mRainDelayEndTimeUtcParsed = tmpMRainDelayEndTimeUtcParsed == -1 ? null : new Date(tmpMRainDelayEndTimeUtcParsed);
        this.mSupportsRemoteControlStatus = in.readByte() != 0;
        this.mControllerStatus = in.readInt();
        this.mSupportsStopAllWatering = in.readByte() != 0;
        this.mSupportsStartMultipleZones = in.readByte() != 0;
        // Uses IrrigationZoneItem.CREATOR to rebuild each zone, so that class's parcel layout must
        // match what its writeToParcel produced above.
        this.mZones = in.createTypedArrayList(IrrigationZoneItem.CREATOR);
        this.mZoneToShow = in.readInt();
        this.mIsChildZoneWatering = in.readByte() != 0;
        this.mSupportsControllerSchedules = in.readByte() != 0;
        int tmpMScheduleAliasEnum = in.readInt();
        this.mScheduleAliasEnum = tmpMScheduleAliasEnum == -1 ? null : IrrigationScheduleAliasEnum.values()[tmpMScheduleAliasEnum];
        this.mSchedules = in.createTypedArrayList(IrrigationScheduleItem.CREATOR);
    }

    /**
     * Uses instanceof, so subclass instances can compare equal. Primitives are checked first and
     * object fields null-safely after; enums are compared by identity. Zones and schedules are
     * compared element by element through List.equals, so their result depends on those item
     * classes' equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IrrigationControllerItem)) return false;

        IrrigationControllerItem that = (IrrigationControllerItem) o;

        if (mSupportsSeasonalAdjustment != that.mSupportsSeasonalAdjustment) return false;
        if (mIsSeasonalAdjustmentEnabled != that.mIsSeasonalAdjustmentEnabled) return false;
        if (mSeasonalAdjustmentPercentage != that.mSeasonalAdjustmentPercentage) return false;
        if (mSupportsRainDelay != that.mSupportsRainDelay) return false;
        if (mIsRainDelayEnabled != that.mIsRainDelayEnabled) return false;
        if (mMaxRainDelayDuration != that.mMaxRainDelayDuration) return false;
        if (mRainDelayDuration != that.mRainDelayDuration) return false;
        if (mShowRainDelayDaysOnly != that.mShowRainDelayDaysOnly) return false;
        if (mSupportsRemoteControlStatus != that.mSupportsRemoteControlStatus) return false;
        if (mControllerStatus != that.mControllerStatus) return false;
        if (mSupportsStopAllWatering != that.mSupportsStopAllWatering) return false;
        if (mSupportsStartMultipleZones != that.mSupportsStartMultipleZones) return false;
        if (mZoneToShow != that.mZoneToShow) return false;
        if (mIsChildZoneWatering != that.mIsChildZoneWatering) return false;
        if (mSupportsControllerSchedules != that.mSupportsControllerSchedules) return false;
        if (mControllerName != null ? !mControllerName.equals(that.mControllerName) : that.mControllerName != null)
            return false;
        if (mIrrigationBrandEnum != that.mIrrigationBrandEnum) return false;
        if (mRainDelayStartTimeUtc != null ? !mRainDelayStartTimeUtc.equals(that.mRainDelayStartTimeUtc) : that.mRainDelayStartTimeUtc != null)
            return false;
        if (mRainDelayStartTimeUtcParsed != null ? !mRainDelayStartTimeUtcParsed.equals(that.mRainDelayStartTimeUtcParsed) : that.mRainDelayStartTimeUtcParsed != null)
            return false;
        if (mRainDelayEndTimeUtc != null ? !mRainDelayEndTimeUtc.equals(that.mRainDelayEndTimeUtc) : that.mRainDelayEndTimeUtc != null)
            return false;
        if (mRainDelayEndTimeUtcParsed != null ? !mRainDelayEndTimeUtcParsed.equals(that.mRainDelayEndTimeUtcParsed) : that.mRainDelayEndTimeUtcParsed != null)
            return false;
        if (mZones != null ? !mZones.equals(that.mZones) : that.mZones != null) return false;
        if (mScheduleAliasEnum != that.mScheduleAliasEnum) return false;
        return mSchedules != null ? mSchedules.equals(that.mSchedules) : that.mSchedules == null;

    }

    @Override
    public int hashCode() {
        // Combines exactly the fields that equals compares, folding each in as 31 * result +
        // value. Nulls count as 0 and booleans as 1 or 0, so equal objects always produce equal
        // hashes.
        int result = mControllerName != null ? mControllerName.hashCode() : 0;
        result = 31 * result + (mIrrigationBrandEnum != null ? mIrrigationBrandEnum.hashCode() : 0);
        result = 31 * result + (mSupportsSeasonalAdjustment ? 1 : 0);
        result = 31 * result + (mIsSeasonalAdjustmentEnabled ? 1 : 0);
        result = 31 * result + mSeasonalAdjustmentPercentage;
        result = 31 * result + (mSupportsRainDelay ? 1 : 0);
        result = 31 * result + (mIsRainDelayEnabled ? 1 : 0);
        result = 31 * result + mMaxRainDelayDuration;
        result = 31 * result + mRainDelayDuration;
        result = 31 * result + (mShowRainDelayDaysOnly ? 1 : 0);
        result = 31 * result + (mRainDelayStartTimeUtc != null ? mRainDelayStartTimeUtc.hashCode() : 0);
        result = 31 * result + (mRainDelayStartTimeUtcParsed != null ? mRainDelayStartTimeUtcParsed.hashCode() : 0);
        result = 31 * result + (mRainDelayEndTimeUtc != null ? mRainDelayEndTimeUtc.hashCode() : 0);
        result = 31 * result + (mRainDelayEndTimeUtcParsed != null ? mRainDelayEndTimeUtcParsed.hashCode() : 0);
        result = 31 * result + (mSupportsRemoteControlStatus ? 1 : 0);
        result = 31 * result + mControllerStatus;
        result = 31 * result + (mSupportsStopAllWatering ? 1 : 0);
        result = 31 * result + (mSupportsStartMultipleZones ? 1 : 0);
        result = 31 * result + (mZones != null ? mZones.hashCode() : 0);
        result = 31 * result + mZoneToShow;
        result = 31 * result + (mIsChildZoneWatering ? 1 : 0);
        result = 31 * result + (mSupportsControllerSchedules ? 1 : 0);
        result = 31 * result + (mScheduleAliasEnum != null ? mScheduleAliasEnum.hashCode() : 0);
        result = 31 * result + (mSchedules != null ? mSchedules.hashCode() : 0);
        return result;
    }

    /**
     * Android looks up this static CREATOR field to unparcel instances. newArray only allocates an
     * array of the requested size, with every element null.
     */
    public static final Parcelable.Creator<IrrigationControllerItem> CREATOR = new Parcelable.Creator<IrrigationControllerItem>() {
        @Override
        public IrrigationControllerItem createFromParcel(Parcel source) {
            return new IrrigationControllerItem(source);
        }

        @Override
        public IrrigationControllerItem[] newArray(int size) {
            return new IrrigationControllerItem[size];
        }
    };
}
