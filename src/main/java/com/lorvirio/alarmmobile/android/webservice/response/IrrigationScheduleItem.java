/*
 * Holds one irrigation schedule from a web service response: an id, a name, and flags for whether
 * it accepts commands and whether it is watering now. It is Parcelable so that
 * IrrigationControllerItem can nest a list of them in its own parcel through writeTypedList and
 * createTypedArrayList with CREATOR. The Parcel constructor reads fields in the order
 * writeToParcel writes them, and equals and hashCode cover all four fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class IrrigationScheduleItem implements Parcelable {
    private String mScheduleId;
    private String mScheduleName;
    private boolean mSupportsCommands;
    private boolean mIsScheduleCurrentlyWatering;

    public IrrigationScheduleItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, then the two flag bytes. Changing
     * one method without the other shifts every later field.
     */
    protected IrrigationScheduleItem(Parcel in) {
        this.mScheduleId = in.readString();
        this.mScheduleName = in.readString();
        this.mSupportsCommands = in.readByte() != 0;
        this.mIsScheduleCurrentlyWatering = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mScheduleId);
        dest.writeString(this.mScheduleName);
        // Each boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (this.mSupportsCommands ? 1 : 0));
        dest.writeByte((byte) (this.mIsScheduleCurrentlyWatering ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScheduleId() {
        return mScheduleId;
    }

    public void setScheduleId(String scheduleId) {
        mScheduleId = scheduleId;
    }

    public String getScheduleName() {
        return mScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        mScheduleName = scheduleName;
    }

    public boolean isSupportsCommands() {
        return mSupportsCommands;
    }

    public void setSupportsCommands(boolean supportsCommands) {
        mSupportsCommands = supportsCommands;
    }

    public boolean isScheduleCurrentlyWatering() {
        return mIsScheduleCurrentlyWatering;
    }

    public void setIsScheduleCurrentlyWatering(boolean isScheduleCurrentlyWatering) {
        mIsScheduleCurrentlyWatering = isScheduleCurrentlyWatering;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() equality means a subclass instance never equals a plain
        // IrrigationScheduleItem. IrrigationControllerItem uses instanceof instead.
        if (o == null || getClass() != o.getClass()) return false;

        IrrigationScheduleItem that = (IrrigationScheduleItem) o;

        if (mSupportsCommands != that.mSupportsCommands) return false;
        if (mIsScheduleCurrentlyWatering != that.mIsScheduleCurrentlyWatering) return false;
        if (mScheduleId != null ? !mScheduleId.equals(that.mScheduleId) : that.mScheduleId != null)
            return false;
        return mScheduleName != null ? mScheduleName.equals(that.mScheduleName) : that.mScheduleName == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined as 31 * result + value. A null string
        // counts as 0, and a boolean counts as 1 or 0.
        int result = mScheduleId != null ? mScheduleId.hashCode() : 0;
        result = 31 * result + (mScheduleName != null ? mScheduleName.hashCode() : 0);
        result = 31 * result + (mSupportsCommands ? 1 : 0);
        result = 31 * result + (mIsScheduleCurrentlyWatering ? 1 : 0);
        return result;
    }

    /**
     * IrrigationControllerItem's Parcel constructor passes this CREATOR to createTypedArrayList to
     * rebuild its schedule list.
     */
    public static final Parcelable.Creator<IrrigationScheduleItem> CREATOR = new Parcelable.Creator<IrrigationScheduleItem>() {
        @Override
        public IrrigationScheduleItem createFromParcel(Parcel in) {
            return new IrrigationScheduleItem(in);
        }

        @Override
        public IrrigationScheduleItem[] newArray(int size) {
            return new IrrigationScheduleItem[size];
        }
    };
}
