/*
 * Describes a shortcut that locks or unlocks one lock by adding a lock id and a desired state to
 * the base shortcut data. It can be built from a LockItem, rebuilt from a launch intent, or
 * restored from a parcel through CREATOR. The lock fields are added to the intent in getExtras,
 * read back by the intent constructor, and written after the base fields in the parcel. A desired
 * state of 3 selects the unlock name and icons, and any other value selects the lock ones.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shortcut Details for the Lock Lock/Unlock Shortcut
 */
public class LockShortcutDetails extends BaseShortcutDetails
{
    /**
     * Android calls CREATOR to rebuild instances from a parcel; it delegates to the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<LockShortcutDetails> CREATOR = new Parcelable.Creator<LockShortcutDetails>()
    {
        @Override
        public LockShortcutDetails createFromParcel(Parcel in)
        {
            return new LockShortcutDetails(in);
        }

        @Override
        public LockShortcutDetails[] newArray(int size)
        {
            return new LockShortcutDetails[size];
        }
    };

    @SerializedName("LockId") @Expose
    private int mLockId;

    @SerializedName("LockDesiredState") @Expose
    private int mLockDesiredState;

    /**
     * Shortcut details for a lock lock/unlock action
     *
     * @param customerId Customer id
     * @param position   the horizontal position
     * @param lock       the lock
     */
    public LockShortcutDetails(Context context, int type, int customerId, int position, String systemName,
            LockItem lock, int desiredState)
    {
        super(type, customerId, position, systemName);

        // Customer 12, lock 8 and state 3 give the id "12-8-3", so the lock and unlock shortcuts
        // for one lock never share an id.
        mId = customerId + "-" + lock.getId() + "-" + desiredState;

        // desired state 3 means unlocked
        if (desiredState == 3)
        {
            // The door's localized format string receives the lock name as its argument; the lock
            // branch below does the same with its own string.
            mName = String.format(context.getString(R.string.shortcuts_unlock), lock.getLockName());
        }
        else
        {
            mName = String.format(context.getString(R.string.shortcuts_lock), lock.getLockName());
        }

        mLockId = lock.getId();
        mLockDesiredState = desiredState;
    }

    /**
     * Shortcut details for a lock lock/unlock action from an intent
     *
     * @param intent Intent from which to get shortcut details
     */
    public LockShortcutDetails(Intent intent)
    {
        // Only the id, lock id and desired state come from the intent, with the type fixed at 3;
        // missing lock extras become -1, and the other base fields keep their defaults.
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 3;
        mLockId = intent.getIntExtra("SHORTCUT_LOCK_ID", -1);
        mLockDesiredState = intent.getIntExtra("SHORTCUT_LOCK_DESIRED_STATE", -1);
    }

    /**
     * Shortcut details for a lock lock/unlock action from a parcel
     *
     * @param in Parcel from which to read values
     */
    private LockShortcutDetails(Parcel in)
    {
        // super must consume the base fields first so that the two lock ints are read from the
        // right place in the parcel.
        super(in);

        mLockId = in.readInt();
        mLockDesiredState = in.readInt();
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }

    @Override
    public int getIconResId(boolean launcherIcon)
    {
        if (launcherIcon)
        {
            // The launcher flag chooses between the shortcut drawables and the coloured in-app
            // ones; state 3 picks the unlocked variant in both.
            return (mLockDesiredState == 3 ? R.drawable.icn_shortcut_unlock : R.drawable.icn_shortcut_lock);
        }
        else
        {
            return (mLockDesiredState == 3 ? R.drawable.icn_lock_unlocked_green : R.drawable.icn_lock_locked_red);
        }
    }

    @Override
    protected int getExtraActivity()
    {
        return 7;
    }

    @Override
    protected Bundle getExtras()
    {
        // Builds on the base extras and adds the two keys that the intent constructor reads back.
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_LOCK_ID", mLockId);
        extras.putInt("SHORTCUT_LOCK_DESIRED_STATE", mLockDesiredState);

        return extras;
    }

    public int getLockId()
    {
        return mLockId;
    }

    public int getLockDesiredState()
    {
        return mLockDesiredState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Matches the read order of the parcel constructor: base fields, then lock id, then
        // desired state.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(mLockId);
        parcel.writeInt(mLockDesiredState);
    }
}
