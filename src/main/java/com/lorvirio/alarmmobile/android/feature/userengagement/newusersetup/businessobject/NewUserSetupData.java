/*
 * Carries new-user setup values as a Parcelable so they can be passed between Android components.
 * The values are the geofence center, radius bounds, notification subscriptions, login and account
 * flags, and street address. writeToParcel and the Parcel constructor must use one identical field
 * order, which differs from the declaration order. CREATOR rebuilds instances from that stream.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewUserSetupData implements Parcelable {
    private double mGeoFenceLatitude;
    private double mGeoFenceLongitude;
    private double mMinRadius;
    private double mDefaultRadius;
    private double mMaxRadius;
    /**
     * Null until set, but the Parcel constructor always creates a fresh list to read into, so a
     * restored object never holds null here.
     */
    private ArrayList<NotificationSubscription> mNotificationSubscriptions;
    private boolean mIsPrimaryLogin;
    private boolean mIsCommercial;
    private String mStreetAddress;

    public NewUserSetupData() {
    }

    public double getGeoFenceLongitude() {
        return mGeoFenceLongitude;
    }

    public void setGeoFenceLongitude(double mGeoFenceLongitude) {
        this.mGeoFenceLongitude = mGeoFenceLongitude;
    }

    public double getGeoFenceLatitude() {
        return mGeoFenceLatitude;
    }

    public void setGeoFenceLatitude(double mGeoFenceLatitude) {
        this.mGeoFenceLatitude = mGeoFenceLatitude;
    }

    public double getMinRadius() {
        return mMinRadius;
    }

    public void setMinRadius(double mMinRadius) {
        this.mMinRadius = mMinRadius;
    }

    public double getDefaultRadius() {
        return mDefaultRadius;
    }

    public void setDefaultRadius(double mDefaultRadius) {
        this.mDefaultRadius = mDefaultRadius;
    }

    public double getMaxRadius() {
        return mMaxRadius;
    }

    public void setMaxRadius(double mMaxRadius) {
        this.mMaxRadius = mMaxRadius;
    }

    public ArrayList<NotificationSubscription> getNotificationSubscriptions() {
        return mNotificationSubscriptions;
    }

    public void setNotificationSubscriptions(ArrayList<NotificationSubscription> mNotificationSubscriptions) {
        this.mNotificationSubscriptions = mNotificationSubscriptions;
    }

    public boolean isPrimaryLogin() {
        return mIsPrimaryLogin;
    }

    public void setIsPrimaryLogin(boolean isPrimary) {
        mIsPrimaryLogin = isPrimary;
    }

    public boolean isCommercial() {
        return mIsCommercial;
    }

    public void setIsCommercial(boolean isCommercial) {
        this.mIsCommercial = isCommercial;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.mStreetAddress = streetAddress;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is latitude, longitude, max, default and min radius, then address, two flag
        // bytes and the subscriptions. The Parcel constructor reads in exactly this order, so any
        // change must be made in both places.
        dest.writeDouble(mGeoFenceLatitude);
        dest.writeDouble(mGeoFenceLongitude);
        dest.writeDouble(mMaxRadius);
        dest.writeDouble(mDefaultRadius);
        dest.writeDouble(mMinRadius);
        dest.writeString(mStreetAddress);
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (mIsPrimaryLogin ? 1 : 0));
        dest.writeByte((byte) (mIsCommercial ? 1 : 0));
        // Each subscription is written by its own writeToParcel, so NotificationSubscription's
        // field order is also part of this stream.
        dest.writeTypedList(mNotificationSubscriptions);
    }

    /**
     * Android uses this static creator to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<NewUserSetupData> CREATOR = new Parcelable.Creator<NewUserSetupData>() {
        public NewUserSetupData createFromParcel(Parcel in) {
            return new NewUserSetupData(in);
        }

        public NewUserSetupData[] newArray(int size) {
            return new NewUserSetupData[size];
        }
    };

    @SuppressWarnings("unchecked")
    public NewUserSetupData(Parcel in)
    {
        mGeoFenceLatitude = in.readDouble();
        mGeoFenceLongitude = in.readDouble();
        mMaxRadius = in.readDouble();
        mDefaultRadius = in.readDouble();
        mMinRadius = in.readDouble();
        mStreetAddress = in.readString();
        mIsPrimaryLogin = (in.readByte() != 0);
        mIsCommercial = (in.readByte() != 0);
        mNotificationSubscriptions = new ArrayList();
        // Rebuilds each list element through NotificationSubscription.CREATOR.
        in.readTypedList(mNotificationSubscriptions, NotificationSubscription.CREATOR);
    }
}
