/*
 * Carries a sensor name and image string as a Parcelable, with value equality that tolerates
 * nulls. The class has no setters, so only the Parcel constructor fills the two fields. The
 * no-argument constructor leaves both null. writeToParcel and the Parcel constructor must keep the
 * same order: name first, then image.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionSubDevice implements Parcelable
{
	private String OpenSensorName;
	private String OpenSensorImage;

    // Getters
    public String getOpenSensorName()
    {
        return OpenSensorName;
    }

    public String getOpenSensorImage()
    {
        return OpenSensorImage;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionSubDevice that = (ActionSubDevice) o;

        // Each field compares null-safely: two nulls count as equal, while one null and one value
        // do not.
        if (getOpenSensorName() != null ? !getOpenSensorName().equals(that.getOpenSensorName()) : that.getOpenSensorName() != null)
            return false;
        //noinspection RedundantIfStatement
        if (getOpenSensorImage() != null ? !getOpenSensorImage().equals(that.getOpenSensorImage()) : that.getOpenSensorImage() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // A null field adds 0, which matches equals treating two nulls as equal.
        int result = getOpenSensorName() != null ? getOpenSensorName().hashCode() : 0;
        result = 31 * result + (getOpenSensorImage() != null ? getOpenSensorImage().hashCode() : 0);
        return result;
    }

    /** Parcelable Implementation **/
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(getOpenSensorName());
        dest.writeString(getOpenSensorImage());
    }

    /**
     * Constructor required for parcelable
     */
    public ActionSubDevice()
    {
    }

    public static final Parcelable.Creator<ActionSubDevice> CREATOR = new Parcelable.Creator<ActionSubDevice>()
    {
        @Override
        public ActionSubDevice createFromParcel(Parcel source)
        {
            return new ActionSubDevice(source);
        }

        @Override
        public ActionSubDevice[] newArray(int size)
        {
            return new ActionSubDevice[size];
        }
    };

    /**
     * Used by CREATOR; reads the two strings back in the order writeToParcel wrote them.
     */
    public ActionSubDevice(Parcel in)
    {
        this.OpenSensorName = in.readString();
        this.OpenSensorImage = in.readString();
    }
}
