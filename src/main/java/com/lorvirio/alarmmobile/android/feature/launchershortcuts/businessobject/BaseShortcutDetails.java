/*
 * Holds the fields every launcher shortcut shares and turns them into a launch intent, a parcel or
 * Gson JSON. getIntent fills the intent from getExtras, which subclasses extend with their own
 * keys and complete through getExtraActivity; setOptions later copies some of those same keys back
 * from an intent. writeToParcel and the parcel constructor must handle the fields in the same
 * order, and each subclass appends its own fields after calling super in both.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base class for shortcut details
 */
public abstract class BaseShortcutDetails implements Parcelable, ShortcutDetails
{
    /**
     * Gson uses the SerializedName key "Id" in JSON, and Expose keeps the field when Gson is set
     * to serialize only exposed fields; the fields below follow the same pattern with their own
     * keys.
     */
    @SerializedName("Id") @Expose
    protected String mId;

    @SerializedName("Type") @Expose
    protected int mType;

    @SerializedName("CustomerId") @Expose
    protected int mCustomerId;

    @SerializedName("Position") @Expose
    protected int mPosition;

    @SerializedName("Name") @Expose
    protected String mName;

    @SerializedName("SystemName") @Expose
    protected String mSystemName;

    @SerializedName("IsActiveShortcut") @Expose
    protected boolean mIsActiveShortcut;

    /**
     * Leaves every field at its Java default, so Gson or the intent-based subclass constructors
     * must fill them afterwards.
     */
    public BaseShortcutDetails()
    {
    }

    /**
     * Base details for a custom shortcut
     *
     * @param type       Shortcut Type
     * @param customerId Customer id
     * @param position   the horizontal position
     */
    public BaseShortcutDetails(int type, int customerId, int position, String systemName)
    {
        // mId and mName are not set here; each subclass constructor builds them after calling
        // super.
        this.mType = type;
        this.mCustomerId = customerId;
        this.mPosition = position;
        this.mSystemName = systemName;
        // A new shortcut starts inactive until setIsActiveShortcut changes it.
        this.mIsActiveShortcut = false;
    }

    /**
     * Base details for a custom shortcut from a parcel
     *
     * @param in Parcel from which to read values
     */
    public BaseShortcutDetails(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: type, id, customer id, name, system
        // name, then the active flag.
        this.mType = in.readInt();
        this.mId = in.readString();
        this.mCustomerId = in.readInt();
        this.mName = in.readString();
        this.mSystemName = in.readString();
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        this.mIsActiveShortcut = in.readByte() != 0;
    }

    @Override
    public String getId()
    {
        return mId;
    }

    @Override
    public int getType()
    {
        return mType;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getSystemName() {return mSystemName;}

    @Override
    public int getCustomerId()
    {
        return mCustomerId;
    }

    @Override
    public int getPosition()
    {
        return mPosition;
    }

    @Override
    public boolean isActiveShortcut()
    {
        return mIsActiveShortcut;
    }

    @Override
    public void setIsActiveShortcut(boolean mIsActiveShortcut)
    {
        this.mIsActiveShortcut = mIsActiveShortcut;
    }

    @Override
    public Intent getIntent(Context context)
    {
        // IntentUtils builds the intent with a fixed code, then its action is replaced by
        // ACTION_VIEW and every extra from getExtras is attached, so subclass overrides of
        // getExtras reach the launched intent.
        final Intent shortcutIntent = IntentUtils.createLoginIntentWithAction(context, 109);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.putExtras(getExtras());

        return shortcutIntent;
    }

    /**
     * Gets extras specific to the shortcut type
     * 
     * @return bundle containing extras
     */
    protected Bundle getExtras()
    {
        Bundle extras = new Bundle();
        // The value comes from the subclass, for example 6 for a garage door shortcut or 7 for a
        // lock shortcut.
        extras.putInt("ACTIVITY_TO_LAUNCH", getExtraActivity());
        extras.putInt("CUSTOMER_ID", mCustomerId);
        extras.putString("SHORTCUT_ID", mId);
        extras.putString("SHORTCUT_NAME", mName);
        extras.putString("SHORTCUT_SYSTEM_NAME", mSystemName);
        extras.putInt("SHORTCUT_POSITION", mPosition);

        return extras;
    }

    @Override
    public void setOptions(Intent intent)
    {
        // Without a SHORTCUT_POSITION extra the current position is kept, and name and system name
        // are replaced only when their extras exist, so an intent updates only what it carries.
        mPosition = intent.getIntExtra("SHORTCUT_POSITION", mPosition);
        if (intent.hasExtra("SHORTCUT_NAME"))
        {
            mName = intent.getStringExtra("SHORTCUT_NAME");
        }
        if (intent.hasExtra("SHORTCUT_SYSTEM_NAME"))
        {
            mSystemName = intent.getStringExtra("SHORTCUT_SYSTEM_NAME");
        }
    }

    protected abstract int getExtraActivity();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(mType);
        parcel.writeString(mId);
        parcel.writeInt(mCustomerId);
        parcel.writeString(mName);
        parcel.writeString(mSystemName);
        // The boolean travels as one byte, 1 when active and 0 otherwise.
        parcel.writeByte((byte) (mIsActiveShortcut ? 1 : 0));
    }
}
