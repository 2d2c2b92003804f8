/*
 * Holds one device setting's data (ids, permission, warning, title, description, current value and
 * last-update time) and moves it between Android components as a Parcelable. Values arrive through
 * setters, and the update time is parsed from an XML date string. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order and with the same types. equals
 * and hashCode both cover every field, so two settings match only when all eleven agree.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class BaseSetting implements Parcelable
{
    private int mSettingId;
    private int mDeviceId;
    private boolean mIsStandAlone;
    /**
     * The default constructor leaves this null until setSettingName runs; equals and hashCode
     * treat null as an ordinary value.
     */
    private String mSettingName;

    private PermissionValueEnum mPermissionValue;
    /**
     * Null means no update time is known; setUpdatedDateUtc maps an empty string to null.
     */
    private Date mUpdatedDateUtc;
    private boolean mShouldShowWarning;
    private String mWarningMessage;
    private String mSettingTitle;
    private String mSettingDescription;
    private String mCurrentValue;

    public int getSettingId()
    {
        return mSettingId;
    }

    public PermissionValueEnum getPermissionValue()
    {
        return mPermissionValue;
    }

    public void setPermissionValue(PermissionValueEnum permissionValue)
    {
        mPermissionValue = permissionValue;
    }

    public void setSettingId(int mSettingId)
    {
        this.mSettingId = mSettingId;
    }

    /**
     * Gives the title, description, warning and current-value strings empty values and the
     * permission NONE, so those getters return non-null values before anything is set. mDeviceId
     * and mIsStandAlone keep the Java defaults of 0 and false.
     */
    public BaseSetting()
    {
        mSettingId = MobileSettingIdEnum.UNKNOWN.getValue();
        mPermissionValue = PermissionValueEnum.NONE;
        mUpdatedDateUtc = null;
        mWarningMessage = "";
        mShouldShowWarning = false;
        mSettingTitle = "";
        mSettingDescription = "";
        mCurrentValue = "";
    }

    public boolean shouldShowWarning()
    {
        return mShouldShowWarning;
    }

    public void setShouldShowWarning(boolean shouldShowWarning)
    {
        mShouldShowWarning = shouldShowWarning;
    }

    public String getSettingTitle()
    {
        return mSettingTitle;
    }

    public void setSettingTitle(String settingTitle)
    {
        mSettingTitle = settingTitle;
    }

    public String getSettingDescription()
    {
        return mSettingDescription;
    }

    public void setSettingDescription(String mSettingDescription)
    {
        this.mSettingDescription = mSettingDescription;
    }

    public String getWarningMessage()
    {
        return mWarningMessage;
    }

    public void setWarningMessage(String warningMessage)
    {
        mWarningMessage = warningMessage;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two ints, a byte for
     * stand-alone, the permission int, the serialized date, a byte for the warning flag, then five
     * strings ending with the current value. Reordering one side without the other shifts every
     * later field.
     */
    protected BaseSetting(Parcel in)
    {
        mSettingId = in.readInt();
        mDeviceId = in.readInt();

        // Booleans travel as a single byte, and any nonzero byte reads back as true.
        mIsStandAlone = in.readByte() != 0;
        // The permission travels as its int value and is rebuilt with fromInt.
        mPermissionValue = PermissionValueEnum.fromInt(in.readInt());
        mUpdatedDateUtc = (Date) in.readSerializable();

        mShouldShowWarning = in.readByte() != 0;
        mWarningMessage = in.readString();
        mSettingTitle = in.readString();
        mSettingName = in.readString();
        mSettingDescription = in.readString();
        mCurrentValue = in.readString();
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public boolean isStandAlone()
    {
        return mIsStandAlone;
    }

    public void setIsStandAlone(boolean isStandAlone)
    {
        mIsStandAlone = isStandAlone;
    }

    public String getSettingName()
    {
        return mSettingName;
    }

    public void setSettingName(String settingName)
    {
        mSettingName = settingName;
    }

    public String getCurrentValue()
    {
        return mCurrentValue;
    }

    public void setCurrentValue(String currentValue)
    {
        mCurrentValue = currentValue;
    }

    public Date getUpdatedDateUtc()
    {
        return mUpdatedDateUtc;
    }

    public void setUpdatedDateUtc(String dateStr)
    {
        // dateStr must be non-null because equals is called on it. An empty string clears the
        // date, and any other text goes to StringUtils.parseGmtXmlDate.
        mUpdatedDateUtc = dateStr.equals("") ? null : StringUtils.parseGmtXmlDate(dateStr);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseSetting that = (BaseSetting) o;

        if (mIsStandAlone != that.mIsStandAlone) return false;
        if (mShouldShowWarning != that.mShouldShowWarning) return false;
        if (mDeviceId != that.mDeviceId) return false;
        if (mSettingId != that.mSettingId) return false;
        // Enum values are compared with != because each enum constant is a single instance.
        if (mPermissionValue != that.mPermissionValue) return false;
        // Each string field matches when both sides are null or when equals holds. For example,
        // two null names match, but null and "" do not.
        if (mSettingTitle != null ? !mSettingTitle.equals(that.mSettingTitle) : that.mSettingTitle != null)
            return false;
        if (mWarningMessage != null ? !mWarningMessage.equals(that.mWarningMessage) : that.mWarningMessage != null)
            return false;
        if (mSettingDescription != null ? !mSettingDescription.equals(that.mSettingDescription) : that.mSettingDescription != null)
            return false;
        if (mSettingName != null ? !mSettingName.equals(that.mSettingName) : that.mSettingName != null)
            return false;
        if (mCurrentValue != null ? !mCurrentValue.equals(that.mCurrentValue) : that.mCurrentValue != null)
            return false;
        // This check is negated, so it returns true only when both dates are null or equal.
        return !(mUpdatedDateUtc != null ? !mUpdatedDateUtc.equals(that.mUpdatedDateUtc) : that.mUpdatedDateUtc != null);

    }

    @Override
    public int hashCode()
    {
        // Uses the usual multiply-by-31 hash over the same fields that equals compares; a null
        // adds 0 and a boolean adds 1 or 0. For example, if result is 10 before the stand-alone
        // step and the flag is true, it becomes 31 * 10 + 1 = 311.
        int result = mSettingId;
        result = 31 * result + (mPermissionValue != null ? mPermissionValue.hashCode() : 0);
        result = 31 * result + (mIsStandAlone ? 1 : 0);
        result = 31 * result + (mShouldShowWarning ? 1 : 0);
        result = 31 * result + mDeviceId;
        result = 31 * result + (mSettingTitle != null ? mSettingTitle.hashCode() : 0);
        result = 31 * result + (mWarningMessage != null ? mWarningMessage.hashCode() : 0);
        result = 31 * result + (mSettingDescription != null ? mSettingDescription.hashCode() : 0);
        result = 31 * result + (mSettingName != null ? mSettingName.hashCode() : 0);
        result = 31 * result + (mCurrentValue != null ? mCurrentValue.hashCode() : 0);
        result = 31 * result + (mUpdatedDateUtc != null ? mUpdatedDateUtc.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mSettingId);
        dest.writeInt(mDeviceId);

        dest.writeByte((byte)(mIsStandAlone ? 1 : 0));
        // Needs a non-null permission value; the default constructor sets NONE.
        dest.writeInt(mPermissionValue.getValue());
        // The date goes through Java serialization, so a null date is written and read back as
        // null.
        dest.writeSerializable(mUpdatedDateUtc);

        dest.writeByte((byte)(mShouldShowWarning ? 1 : 0));
        dest.writeString(mWarningMessage);
        dest.writeString(mSettingTitle);
        dest.writeString(mSettingName);
        dest.writeString(mSettingDescription);
        dest.writeString(mCurrentValue);
    }

    /**
     * The platform uses CREATOR to rebuild instances from a Parcel through the protected
     * constructor; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<BaseSetting> CREATOR = new Parcelable.Creator<BaseSetting>() {
        @Override
        public BaseSetting createFromParcel(Parcel in) {
            return new BaseSetting(in);
        }

        @Override
        public BaseSetting[] newArray(int size) {
            return new BaseSetting[size];
        }
    };
}
