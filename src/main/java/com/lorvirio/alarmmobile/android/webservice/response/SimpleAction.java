/*
 * Single-device action that adds a desired open/close status to BaseAction. It can be passed
 * through Android Parcels and serialized to an XML-style element chosen by device type. Writing to
 * a Parcel and the Parcel constructor must keep the same order: base fields first, then the status
 * int. A status of 0 counts as unset, and equality and hash extend the base versions with the
 * status.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

public class SimpleAction extends BaseAction implements Parcelable {

    private int mDesiredOpenCloseStatus;

    public int getDesiredOpenCloseStatus() {
        return mDesiredOpenCloseStatus;
    }

    public void setDesiredOpenCloseStatus(int desiredOpenCloseStatus) {
        mDesiredOpenCloseStatus = desiredOpenCloseStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields must be written first, because SimpleAction(Parcel) reads them back in that
        // order before reading the status.
        super.writeToParcel(dest, flags);
        dest.writeInt(getDesiredOpenCloseStatus());
    }

    public SimpleAction() {
        super();
    }

    public SimpleAction(int deviceId, String deviceName, DeviceTypeEnumForActions deviceTypeEnum) {
        super(deviceId, deviceName, deviceTypeEnum);
    }

    public SimpleAction(Parcel in) {
        super(in);
        mDesiredOpenCloseStatus = in.readInt();
    }

    @Override
    public boolean isValueSet() {
        // Zero means no value has been chosen; any other status, including a negative one, counts
        // as set.
        return getDesiredOpenCloseStatus() != 0;
    }

    @Override
    public String serialize() {
        // Locale.US keeps the digits in plain ASCII, so status 2 gives docs="2".
        String desiredOpenCloseStatus = String.format(Locale.US, "docs=\"%1$d\"", mDesiredOpenCloseStatus);
        String ret;
        // Garage doors, locks, water and access control doors each get their own self-closing tag
        // around the base attributes and docs. Any other type yields the bare attributes with no
        // tag.
        switch (mDeviceTypeEnum) {
            case GARAGE_DOOR:
                ret = String.format("<agdi %1$s %2$s />", super.serialize(), desiredOpenCloseStatus);
                break;

            case LOCKS:
                ret = String.format("<aldi %1$s %2$s />", super.serialize(), desiredOpenCloseStatus);
                break;

            case WATER:
                ret = String.format("<awdi %1$s %2$s />", super.serialize(), desiredOpenCloseStatus);
                break;
            
            case ACCESS_CONTROL_DOOR:
                ret = String.format("<acdi %1$s %2$s />", super.serialize(), desiredOpenCloseStatus);
                break;

            default:
                ret = String.format("%s %s", super.serialize(), desiredOpenCloseStatus);
        }

        return ret;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;
        
        if(!super.equals(o)) return false;

        SimpleAction that = (SimpleAction) o;

        return this.mDesiredOpenCloseStatus == that.mDesiredOpenCloseStatus;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mDesiredOpenCloseStatus;
        return result;
    }
    
    public static final Creator<SimpleAction> CREATOR = new Creator<SimpleAction>() {
        @Override
        public SimpleAction createFromParcel(Parcel source) {
            return new SimpleAction(source);
        }

        @Override
        public SimpleAction[] newArray(int size) {
            return new SimpleAction[size];
        }
    };
}
