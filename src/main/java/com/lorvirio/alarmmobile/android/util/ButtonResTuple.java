/*
 * Parcelable tuple holding a command button's resources and the command type the button sends.
 * writeToParcel appends the type after the fields ResTuple writes, and the Parcel constructor
 * reads it last. CREATOR lets the platform rebuild a ButtonResTuple from a Parcel.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ResTuple for a command button, adding the command type the button sends.
 */
public class ButtonResTuple extends ResTuple
{
    public final int type;

    public ButtonResTuple(int icon, int iconHd, int color, String str, int type)
    {
        super(icon, iconHd, color, str);
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
    }

    /**
     * The type is read after the ResTuple fields, in the order writeToParcel writes it.
     */
    protected ButtonResTuple(Parcel in)
    {
        super(in);
        this.type = in.readInt();
    }

    /**
     * The Parcelable contract needs this field; without it a ButtonResTuple cannot be read back
     * from a Parcel.
     */
    public static final Parcelable.Creator<ButtonResTuple> CREATOR = new Parcelable.Creator<ButtonResTuple>() {
        @Override
        public ButtonResTuple createFromParcel(Parcel source) {
            return new ButtonResTuple(source);
        }

        @Override
        public ButtonResTuple[] newArray(int size) {
            return new ButtonResTuple[size];
        }
    };
}
