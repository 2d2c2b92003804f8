/*
 * Describes one saved audio favorite, tied to a controller id and a zone id, with text and image
 * links for display. It is Parcelable so it can be passed between Android components:
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances. The AudioSourceFavoriteItem methods map its name and image link onto display
 * getters and supply a default drawable.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.net.R;

import java.util.Date;

public class AudioFavoriteItem implements Parcelable, AudioSourceFavoriteItem {
    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a Parcel, so it must keep that name.
     */
    public static final Parcelable.Creator<AudioFavoriteItem> CREATOR =
            new Parcelable.Creator<AudioFavoriteItem>() {
                @Override
                public AudioFavoriteItem createFromParcel(Parcel source) {
                    return new AudioFavoriteItem(source);
                }

                @Override
                public AudioFavoriteItem[] newArray(int size) {
                    // Only allocates; each slot starts null.
                    return new AudioFavoriteItem[size];
                }
            };

    /**
     * The unique id is written to parcels but left out of equals, so two favorites that differ
     * only in this id compare equal.
     */
    private String mUniqueId;
    private int mControllerDeviceId;
    private int mZoneDeviceId;
    private boolean mIsControllerLevelFavorite;
    private String mRemoteFavoriteId;
    private String mName;
    private String mDescription;
    private String mImageUrl;
    private String mContentCreator;
    private String mContentCreatorImageUrl;
    private Date mLastUpdatedDate;

    public void setUniqueId(String uniqueId) {
        this.mUniqueId = uniqueId;
    }

    public void setControllerDeviceId(int controllerDeviceId) {
        this.mControllerDeviceId = controllerDeviceId;
    }

    public void setZoneDeviceId(int zoneDeviceId) {
        this.mZoneDeviceId = zoneDeviceId;
    }

    public void setIsControllerLevelFavorite(boolean isControllerLevelFavorite) {
        this.mIsControllerLevelFavorite = isControllerLevelFavorite;
    }

    public void setRemoteFavoriteId(String remoteFavoriteId) {
        this.mRemoteFavoriteId = remoteFavoriteId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setContentCreator(String contentCreator) {
        this.mContentCreator = contentCreator;
    }

    public void setContentCreatorImageUrl(String contentCreatorImageUrl) {
        this.mContentCreatorImageUrl = contentCreatorImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.mLastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    @Override
    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public int getZoneDeviceId() {
        return mZoneDeviceId;
    }

    public boolean isControllerLevelFavorite() {
        return mIsControllerLevelFavorite;
    }

    public String getRemoteFavoriteId() {
        return mRemoteFavoriteId;
    }

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getContentCreator() {
        return mContentCreator;
    }

    /**
     * The display getters go through getName and getImageUrl, so overriding those in a subclass
     * changes what is displayed.
     */
    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public String getDisplayImageUrl() {
        return getImageUrl();
    }

    /**
     * Returns the same drawable resource for every favorite, whatever its fields hold.
     */
    @Override
    public int getDefaultImageRes() { return R.drawable.favorite; }

    /**
     * Compares every field except mUniqueId: numbers and flags first, then strings and the date
     * null-safely, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioFavoriteItem that = (AudioFavoriteItem) o;

        if (mControllerDeviceId != that.mControllerDeviceId) return false;
        if (mZoneDeviceId != that.mZoneDeviceId) return false;
        if (mIsControllerLevelFavorite != that.mIsControllerLevelFavorite) return false;
        if (mRemoteFavoriteId != null ? !mRemoteFavoriteId.equals(that.mRemoteFavoriteId) : that.mRemoteFavoriteId != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        if (mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null)
            return false;
        if (mContentCreator != null ? !mContentCreator.equals(that.mContentCreator) : that.mContentCreator != null)
            return false;
        if (mContentCreatorImageUrl != null ? !mContentCreatorImageUrl.equals(that.mContentCreatorImageUrl) : that.mContentCreatorImageUrl != null)
            return false;
        // Date.equals compares millisecond values, so a date restored from a parcel equals the
        // original.
        return mLastUpdatedDate != null ? mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate == null;
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. The Parcel constructor reads the same sequence, so
     * adding or reordering a field here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUniqueId);
        dest.writeInt(this.mControllerDeviceId);
        dest.writeInt(this.mZoneDeviceId);
        // The boolean is written as one byte, 1 for true and 0 for false, and the != 0 test on
        // read turns it back.
        dest.writeByte(mIsControllerLevelFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.mRemoteFavoriteId);
        dest.writeString(this.mName);
        dest.writeString(this.mDescription);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mContentCreator);
        dest.writeString(this.mContentCreatorImageUrl);
        // The date is stored as milliseconds since the epoch, preceded by a byte that is 1 when
        // a date is present and 0 when it is null.
        dest.writeByte(this.mLastUpdatedDate != null ? (byte) 1 : (byte) 0);
        if (this.mLastUpdatedDate != null) {
            dest.writeLong(this.mLastUpdatedDate.getTime());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: the id string, two ints, the flag byte, six
     * strings, then the optional date.
     */
    protected AudioFavoriteItem(Parcel in) {
        this.mUniqueId = in.readString();
        this.mControllerDeviceId = in.readInt();
        this.mZoneDeviceId = in.readInt();
        this.mIsControllerLevelFavorite = in.readByte() != 0;
        this.mRemoteFavoriteId = in.readString();
        this.mName = in.readString();
        this.mDescription = in.readString();
        this.mImageUrl = in.readString();
        this.mContentCreator = in.readString();
        this.mContentCreatorImageUrl = in.readString();
        // The date comes back null when it was written as absent.
        this.mLastUpdatedDate = in.readByte() != 0 ? new Date(in.readLong()) : null;
    }

    /**
     * Leaves every field null, zero or false until the setters run; without it the protected
     * Parcel constructor would be the only one.
     */
    public AudioFavoriteItem() {
    }
}
