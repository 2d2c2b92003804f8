/*
 * Describes one notification subscription offered during new-user setup: its name, description,
 * type, id and edit URL. It travels inside NewUserSetupData as a Parcelable and compares by all
 * five fields. It can also render itself as an nsi XML element for a command.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Locale;

public class NotificationSubscription implements Parcelable {
    private String mName;
    private String mDescription;
    private int mNotificationType;
    private long mNotificationId;
    private String mEditUrl;

    public NotificationSubscription() {

    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(int mNotificationType) {
        this.mNotificationType = mNotificationType;
    }

    public void setNotificationId(long mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    public void setEditUrl(String mEditUrl) {
        this.mEditUrl = mEditUrl;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, description, type, id, URL) must match the read order in the
        // Parcel constructor.
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeInt(mNotificationType);
        dest.writeLong(mNotificationId);
        dest.writeString(mEditUrl);
    }

    public static final Parcelable.Creator<NotificationSubscription> CREATOR = new Parcelable.Creator<NotificationSubscription>() {
        public NotificationSubscription createFromParcel(Parcel in) {
            return new NotificationSubscription(in);
        }

        public NotificationSubscription[] newArray(int size) {
            return new NotificationSubscription[size];
        }
    };

    @SuppressWarnings("unchecked")
    public NotificationSubscription(Parcel in)
    {
        mName = in.readString();
        mDescription = in.readString();
        mNotificationType = in.readInt();
        mNotificationId = in.readLong();
        mEditUrl = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a base instance, even when the
        // fields match.
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSubscription that = (NotificationSubscription) o;

        // The strings are compared null-safely, so two null values count as equal.
        return mNotificationType == that.mNotificationType
                && mNotificationId == that.mNotificationId
                && (mName != null ? mName.equals(that.mName) : that.mName == null)
                && (mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null)
                && (mEditUrl != null ? mEditUrl.equals(that.mEditUrl) : that.mEditUrl == null);

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, using the usual multiplier of 31, so equal
        // objects always hash equally.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + mNotificationType;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, id
        // 2^32+1 becomes 0x100000001, which casts to int 0.
        result = 31 * result + (int) (mNotificationId ^ (mNotificationId >>> 32));
        result = 31 * result + (mEditUrl != null ? mEditUrl.hashCode() : 0);
        return result;
    }

    @SuppressLint("DefaultLocale")
    public String getCommandXml() {
        // Locale.US keeps the %d numbers as plain ASCII digits whatever the device locale; for
        // example, type 2 and id 15 give nt="2" ni="15". The three strings are URL-encoded before
        // they go into the attributes.
        return String.format(Locale.US, "<nsi n=\"%s\" d=\"%s\" nt=\"%d\" ni=\"%d\" eu=\"%s\"/>",
                StringUtils.urlEncode(mName),
                StringUtils.urlEncode(mDescription),
                mNotificationType,
                mNotificationId,
                StringUtils.urlEncode(mEditUrl));
    }
}
