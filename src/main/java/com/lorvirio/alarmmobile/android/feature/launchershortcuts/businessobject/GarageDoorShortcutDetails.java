/*
 * Describes a shortcut that opens or closes one garage door by adding a door id and a desired
 * state to the base shortcut data. Three constructors cover building it from a GarageDoorItem,
 * rebuilding it from a launch intent, and restoring it from a parcel through CREATOR. The door
 * fields are added to the intent in getExtras, read back by the intent constructor, and written
 * after the base fields in the parcel. A desired state of 3 selects the open name and icons, and
 * any other value selects the close ones.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shortcut Details for the Garage Door Open/Close Shortcut
 */
public class GarageDoorShortcutDetails extends BaseShortcutDetails
{
    /**
     * Android calls CREATOR to rebuild instances from a parcel; it hands the parcel to the private
     * parcel constructor.
     */
    public static final Parcelable.Creator<GarageDoorShortcutDetails> CREATOR = new Parcelable.Creator<GarageDoorShortcutDetails>()
    {
        @Override
        public GarageDoorShortcutDetails createFromParcel(Parcel in)
        {
            return new GarageDoorShortcutDetails(in);
        }

        @Override
        public GarageDoorShortcutDetails[] newArray(int size)
        {
            return new GarageDoorShortcutDetails[size];
        }
    };

    @SerializedName("GarageDoorId") @Expose
    private int mGarageDoorId;

    @SerializedName("GarageDoorState") @Expose
    private int mGarageDoorDesiredState;

    /**
     * Shortcut details for a garage open/close action
     *
     * @param customerId Customer id
     * @param position   the horizontal position
     * @param garageDoor the garage door
     */
    public GarageDoorShortcutDetails(Context context, int type, int customerId, int position, String systemName,
            GarageDoorItem garageDoor, int desiredState)
    {
        super(type, customerId, position, systemName);

        // The id joins customer, door and state, so customer 12, door 5 and state 3 give "12-5-3",
        // and the open and close shortcuts for one door get different ids.
        mId = customerId + "-" + garageDoor.getId() + "-" + desiredState;

        // desired state 3 means open
        if (desiredState == 3)
        {
            // The localized format string takes the door name as its only argument.
            mName = String.format(context.getString(R.string.shortcuts_open), garageDoor.getGarageDoorName());
        }
        else
        {
            mName = String.format(context.getString(R.string.shortcuts_close), garageDoor.getGarageDoorName());
        }

        mGarageDoorId = garageDoor.getId();
        mGarageDoorDesiredState = desiredState;
    }

    /**
     * Shortcut details for a garage open/close action from an intent
     *
     * @param intent Intent from which to get shortcut details
     */
    public GarageDoorShortcutDetails(Intent intent)
    {
        // Reads back only the id, door id and desired state, with the type fixed at 4; a missing
        // door extra yields -1, while name, customer id and position stay at their defaults.
        mId = intent.getStringExtra("SHORTCUT_ID");
        mType = 4;
        mGarageDoorId = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_ID", -1);
        mGarageDoorDesiredState = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", -1);
    }

    /**
     * Shortcut details for a garage open/close action from a parcel
     *
     * @param in Parcel from which to read values
     */
    private GarageDoorShortcutDetails(Parcel in)
    {
        // The base fields must be read first so that the two door ints line up with what
        // writeToParcel wrote after them.
        super(in);

        mGarageDoorId = in.readInt();
        mGarageDoorDesiredState = in.readInt();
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
            // Launcher icons use the shortcut drawables and in-app icons use the coloured door
            // drawables; only state 3 picks the open variant.
            return (mGarageDoorDesiredState == 3 ? R.drawable.icn_shortcut_garage_open : R.drawable.icn_shortcut_garage_close);
        }
        else
        {
            return (mGarageDoorDesiredState == 3 ? R.drawable.icn_garage_open_green : R.drawable.icn_garage_closed_red);
        }
    }

    @Override
    protected int getExtraActivity()
    {
        return 6;
    }

    @Override
    protected Bundle getExtras()
    {
        // Starting from the base extras keeps SHORTCUT_ID and the other shared keys; the intent
        // constructor reads the two door keys added here.
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_GARAGE_DOOR_ID", mGarageDoorId);
        extras.putInt("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", mGarageDoorDesiredState);

        return extras;
    }

    public int getGarageDoorId()
    {
        return mGarageDoorId;
    }

    public int getGarageDoorDesiredState()
    {
        return mGarageDoorDesiredState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Base fields go first, then door id and state, in the same order that the parcel
        // constructor reads them.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(mGarageDoorId);
        parcel.writeInt(mGarageDoorDesiredState);
    }
}
