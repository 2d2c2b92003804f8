/*
 * Holds one lock from the locks list: its name, a status code, whether it supports remote locking
 * and whether it is securely enrolled, on top of the id kept by UberPollItem. It is written to and
 * rebuilt from a Parcel so it can be passed between Android components. It also exposes the same
 * data under the MultiStateItem and ICommonDeviceForAction method names, so generic device code
 * can read it without knowing it is a lock. LockPresenterImpl finds items by id in the cached list
 * and uses the status as its fallback desired state.
 */
package com.lorvirio.alarmmobile.android.feature.locks.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.ICommonDeviceForAction;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class LockItem extends UberPollItem implements Parcelable, MultiStateItem, ICommonDeviceForAction
{

    private String mLockName;
    /**
     * Raw status code; LockPresenterImpl sends 2 or 3 as target states, but this class gives the
     * number no meaning.
     */
    private int mLockStatus;
    private boolean mSupportsRemoteLocking;
    private boolean mIsSecurelyEnrolled;

    public String getLockName()
    {
        return mLockName;
    }

    public int getLockStatus()
    {
        return mLockStatus;
    }

    public boolean supportsRemoteLocking()
    {
        return mSupportsRemoteLocking;
    }

    public boolean isSecurelyEnrolled()
    {
        return mIsSecurelyEnrolled;
    }

    public void setLockName(String mLockName)
    {
        this.mLockName = mLockName;
    }

    public void setLockStatus(int status)
    {
        this.mLockStatus = status;
    }

    public void setSupportsRemoteLocking(boolean mSupportsRemoteLocking)
    {
        this.mSupportsRemoteLocking = mSupportsRemoteLocking;
    }

    public void setIsSecurelyEnrolled(boolean mIsSecurelyEnrolled)
    {
        this.mIsSecurelyEnrolled = mIsSecurelyEnrolled;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        LockItem lockItem = (LockItem) o;

        if (mLockStatus != lockItem.mLockStatus)
        {
            return false;
        }
        if (mSupportsRemoteLocking != lockItem.mSupportsRemoteLocking)
        {
            return false;
        }
        if (mIsSecurelyEnrolled != lockItem.mIsSecurelyEnrolled)
        {
            return false;
        }
        // Null-safe name check: two null names are equal, and a null name never equals a non-null
        // one. The superclass id takes no part in equality.
        return !(mLockName != null ? !mLockName.equals(lockItem.mLockName) : lockItem.mLockName != null);

    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, so equal items hash alike; for
        // example, a null name, status 2, remote true and enrolled false gives 0, then 2, then 63,
        // then 1953.
        int result = mLockName != null ? mLockName.hashCode() : 0;
        result = 31 * result + mLockStatus;
        result = 31 * result + (mSupportsRemoteLocking ? 1 : 0);
        result = 31 * result + (mIsSecurelyEnrolled ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; booleans are written as a byte 1
     * or 0. The id from the superclass is written first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(getId());
        dest.writeString(this.mLockName);
        dest.writeInt(this.mLockStatus);
        dest.writeByte(mSupportsRemoteLocking ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSecurelyEnrolled ? (byte) 1 : (byte) 0);
    }

    public LockItem()
    {
    }

    protected LockItem(Parcel in)
    {
        // Reads in the exact order writeToParcel wrote: id, name, status, then the two flag bytes;
        // reading in any other order would misread every later field.
        this.setId(in.readInt());
        this.mLockName = in.readString();
        this.mLockStatus = in.readInt();
        // Any non-zero byte is read as true, matching the 1 or 0 written above.
        this.mSupportsRemoteLocking = in.readByte() != 0;
        this.mIsSecurelyEnrolled = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<LockItem> CREATOR = new Parcelable.Creator<LockItem>()
    {
        @Override
        public LockItem createFromParcel(Parcel source)
        {
            return new LockItem(source);
        }

        @Override
        public LockItem[] newArray(int size)
        {
            return new LockItem[size];
        }
    };

    @Override
    public String getItemName()
    {
        return getLockName();
    }

    @Override
    public int getItemId()
    {
        return getId();
    }

    @Override
    public int getItemStatus()
    {
        return getLockStatus();
    }

    @Override
    public boolean supportsRemoteControl()
    {
        return supportsRemoteLocking();
    }

    @Override
    public boolean isInMalfunction()
    {
        // Reported as the inverse of secure enrollment, so an item whose flag was never set, and
        // so defaults to false, counts as malfunctioning.
        return !isSecurelyEnrolled();
    }

    @Override
    public int getCommonDeviceId()
    {
        return getId();
    }

    @Override
    public String getCommonDeviceName()
    {
        return getLockName();
    }
}
