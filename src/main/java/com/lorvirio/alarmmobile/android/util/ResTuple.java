/*
 * Immutable holder of three ints and a string that can be passed through a Parcel. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: icon, iconHd, color,
 * str. CREATOR is what Android uses to rebuild instances. Changing the order on only one side
 * would put values into the wrong fields.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ResTuple implements Parcelable {

    public final int icon;
    public final int iconHd;
    public final int color;
    public final String str;

    public ResTuple(int icon, int iconHd, int color, String str) {
        this.icon = icon;
        this.iconHd = iconHd;
        this.color = color;
        this.str = str;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.icon);
        dest.writeInt(this.iconHd);
        dest.writeInt(this.color);
        dest.writeString(this.str);
    }

    protected ResTuple(Parcel in) {
        this.icon = in.readInt();
        this.iconHd = in.readInt();
        this.color = in.readInt();
        this.str = in.readString();
    }

    public static final Parcelable.Creator<ResTuple> CREATOR = new Parcelable.Creator<ResTuple>() {
        @Override
        public ResTuple createFromParcel(Parcel source) {
            return new ResTuple(source);
        }

        @Override
        public ResTuple[] newArray(int size) {
            return new ResTuple[size];
        }
    };
}
