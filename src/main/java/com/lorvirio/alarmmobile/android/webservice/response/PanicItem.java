/*
 * Holds one panic option from the service: ids for the panic, its class and its type, the type
 * resolved to an enum, and a description. It parcels these for Android. Setting the type id also
 * sets the enum through PanicTypeEnum.fromPanicTypeId, while the Parcel path stores and restores
 * the two separately. equals and hashCode cover all five fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.PanicTypeEnum;

public class PanicItem implements Parcelable {

    private int mPanicId;

    private int mPanicClassId;

    private int mPanicTypeId;

    private PanicTypeEnum mPanicTypeEnum;

    private String mPanicDescription;

    public void setPanicId(int panicId) {
        mPanicId = panicId;
    }

    public int getPanicClassId() {
        return mPanicClassId;
    }

    public void setPanicClassId(int panicClassId) {
        mPanicClassId = panicClassId;
    }

    /**
     * Resolves the enum at once, so getPanicTypeEnum follows the latest id; whatever
     * fromPanicTypeId returns for an unknown id is stored as is.
     */
    public void setPanicTypeId(int panicTypeId) {
        mPanicTypeId = panicTypeId;
        mPanicTypeEnum = PanicTypeEnum.fromPanicTypeId(panicTypeId);
    }

    public PanicTypeEnum getPanicTypeEnum() {
        return mPanicTypeEnum;
    }

    public String getPanicDescription() {
        return mPanicDescription;
    }

    public void setPanicDescription(String panicDescription) {
        mPanicDescription = panicDescription;
    }

    /**
     * Two items match only when all three ids, the enum and the description agree; two null
     * descriptions count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PanicItem)) return false;

        PanicItem panicItem = (PanicItem) o;

        if (mPanicId != panicItem.mPanicId) return false;
        if (mPanicClassId != panicItem.mPanicClassId) return false;
        if (mPanicTypeId != panicItem.mPanicTypeId) return false;
        if (mPanicTypeEnum != panicItem.mPanicTypeEnum) return false;
        return !(mPanicDescription != null ? !mPanicDescription.equals(panicItem.mPanicDescription) : panicItem.mPanicDescription != null);

    }

    /**
     * Example: ids 1, 2 and 3 with a null enum and description give 1, 33, 1026, 31806 and finally
     * 985986.
     */
    @Override
    public int hashCode() {
        int result = mPanicId;
        result = 31 * result + mPanicClassId;
        result = 31 * result + mPanicTypeId;
        result = 31 * result + (mPanicTypeEnum != null ? mPanicTypeEnum.hashCode() : 0);
        result = 31 * result + (mPanicDescription != null ? mPanicDescription.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the enum by ordinal, with -1 for null; the Parcel constructor reads these five values
     * in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPanicId);
        dest.writeInt(this.mPanicClassId);
        dest.writeInt(this.mPanicTypeId);
        dest.writeInt(this.mPanicTypeEnum == null ? -1 : this.mPanicTypeEnum.ordinal());
        dest.writeString(this.mPanicDescription);
    }

    public PanicItem() {
    }

    protected PanicItem(Parcel in) {
        this.mPanicId = in.readInt();
        this.mPanicClassId = in.readInt();
        this.mPanicTypeId = in.readInt();
        // The enum is restored from its stored ordinal, not by running fromPanicTypeId on the type
        // id again.
        int tmpMPanicTypeEnum = in.readInt();
        this.mPanicTypeEnum = tmpMPanicTypeEnum == -1 ? null : PanicTypeEnum.values()[tmpMPanicTypeEnum];
        this.mPanicDescription = in.readString();
    }

    public static final Parcelable.Creator<PanicItem> CREATOR = new Parcelable.Creator<PanicItem>() {
        @Override
        public PanicItem createFromParcel(Parcel source) {
            return new PanicItem(source);
        }

        @Override
        public PanicItem[] newArray(int size) {
            return new PanicItem[size];
        }
    };
}
