/*
 * Models one light from the light list: its identity and name, on/off state and level, and flags
 * for dimming, push-button and colour support. It also holds colour settings and an RGB preset
 * history. Setters normalize the colour code to a leading '#' and turn the ';'-separated preset
 * history into a list of colour ints. Instances travel between Android components as a Parcelable,
 * where the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * Through MultiStateItem it reports its name, id and a status code worked out from its state
 * flags.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.response;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;

/**
 * Model class to represent a light object contained in the GetLightsList result.
 */
public class LightItem implements Parcelable, MultiStateItem {

    /**
     * White light color presets.
     */
    public static final int[] WHITE_PRESETS = {
            16688215,
            16502183,
            10066329,
            14082557,
            10664954
    };

    /**
     * Android uses this creator to rebuild items from a Parcel through the Parcel constructor, and
     * to allocate typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<LightItem> CREATOR = new Creator<LightItem>() {

        @Override
        public LightItem createFromParcel(Parcel source) {
            return new LightItem(source);
        }

        @Override
        public LightItem[] newArray(int size) {
            return new LightItem[size];
        }
    };
    private int mLightId;
    private String mLightName;
    private boolean mSupportsDimming;
    /**
     * This holds the raw level as set. Only getLightLevel maps 99 to 100, while equals and
     * hashCode use the raw value.
     */
    private int mLightLevel;
    private boolean mHasStatus;
    /**
     * True if light is on, false if light is off.
     */
    private boolean mLightOnState;
    private int mLightSubType;
    private boolean mIsPushButton;
    private int mLastCommand;
    /**
     * This flag is read together with mHasStatus in getItemStatus, so an on/off status is reported
     * when either one is true.
     */
    private boolean mLightStateSet;
    private boolean mSupportsColorControl;
    private boolean mSupportsRGBColorControl;
    private boolean mSupportsWhiteLightColorControl;
    /**
     * setHexStringColorCode keeps a '#' prefix on any non-empty value stored here.
     */
    private String mHexStringColorCode;
    private int mKelvinPercentage;
    private int mLightColorFormat;
    /**
     * The source string for mRGBPresetHistoryColors. setRGBPresetHistory updates both together.
     */
    private String mRGBPresetHistory;
    private ArrayList<Integer> mRGBPresetHistoryColors;
    private boolean mShowDimmerIfSupported;

    /**
     * The history list starts empty, so getRgbPresetHistoryColors returns a non-null list before
     * setRGBPresetHistory is ever called.
     */
    public LightItem() {

        super();

        mRGBPresetHistoryColors = new ArrayList<>();
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel. Adding,
     * removing or reordering a field on one side only misaligns every field after it.
     */
    public LightItem(Parcel in) {

        super();

        mLightId = in.readInt();
        mLightName = in.readString();
        mSupportsDimming = in.readByte() != 0;
        mLightLevel = in.readInt();
        mHasStatus = in.readByte() != 0;
        mLightOnState = in.readByte() != 0;
        mLightSubType = in.readInt();
        mIsPushButton = in.readByte() != 0;
        mLastCommand = in.readInt();
        mSupportsColorControl = in.readByte() != 0;
        mSupportsRGBColorControl = in.readByte() != 0;
        mSupportsWhiteLightColorControl = in.readByte() != 0;
        mHexStringColorCode = in.readString();
        mKelvinPercentage = in.readInt();
        mLightColorFormat = in.readInt();
        mRGBPresetHistory = in.readString();
        // This unchecked cast relies on writeToParcel having written an ArrayList<Integer> at this
        // position through writeSerializable.
        mRGBPresetHistoryColors = (ArrayList<Integer>) in.readSerializable();
        mShowDimmerIfSupported = in.readByte() != 0;
    }

    public int getLightId() {
        return mLightId;
    }

    public String getLightName() {
        return mLightName;
    }

    public boolean supportsDimming() {
        return mSupportsDimming;
    }

    /**
     * A stored level of 99 is reported as 100, and any other value is returned unchanged. For
     * example, 99 gives 100 and 50 gives 50.
     */
    public int getLightLevel() {
        return mLightLevel == 99 ? 100 : mLightLevel;
    }

    public boolean hasStatus() {
        return mHasStatus;
    }

    public boolean getLightOnState() {
        return mLightOnState;
    }

    public int getLightSubType() {
        return mLightSubType;
    }

    public boolean isPushButton() {
        return mIsPushButton;
    }

    public int getLastCommand() {
        return mLastCommand;
    }

    public boolean supportsColorControl() {
        return mSupportsColorControl;
    }

    public boolean supportsRGBColorControl() {
        return mSupportsRGBColorControl;
    }

    public boolean supportsWhiteLightColorControl() {
        return mSupportsWhiteLightColorControl;
    }

    public String getHexStringColorCode() {
        return mHexStringColorCode;
    }

    public int getKelvinPercentage() {
        return mKelvinPercentage;
    }

    public int getLightColorFormat() {
        return mLightColorFormat;
    }

    public String getRgbPresetHistory() {
        return mRGBPresetHistory;
    }

    public ArrayList<Integer> getRgbPresetHistoryColors() {
        return mRGBPresetHistoryColors;
    }

    public boolean isLightStateSet() {
        return mLightStateSet;
    }

    public boolean shouldShowDimmerIfSupported() {
        return mShowDimmerIfSupported;
    }

    public void setLightId(final int value) {
        mLightId = value;
    }

    public void setLightName(final String value) {
        mLightName = value;
    }

    public void setSupportsDimming(final boolean value) {
        mSupportsDimming = value;
    }

    public void setLightLevel(final int value) {
        mLightLevel = value;
    }

    public void setHasStatus(final boolean value) {
        mHasStatus = value;
    }

    public void setLightOnState(final boolean value) {
        mLightOnState = value;
    }

    public void setLightSubType(final int value) {
        mLightSubType = value;
    }

    public void setIsPushButton(final boolean value) {
        mIsPushButton = value;
    }

    public void setLastCommand(final int value) {
        mLastCommand = value;
    }

    public void setSupportsColorControl(final boolean value) {
        mSupportsColorControl = value;
    }

    public void setSupportsRGBColorControl(final boolean value) {
        mSupportsRGBColorControl = value;
    }

    public void setSupportsWhiteLightColorControl(final boolean value) {
        mSupportsWhiteLightColorControl = value;
    }

    /**
     * A '#' is added only to non-empty values that lack one. For example, "FF8800" becomes
     * "#FF8800", "#FF8800" stays the same, and null or "" are stored as given.
     */
    public void setHexStringColorCode(final String value) {
        mHexStringColorCode = !StringUtils.isNullOrEmpty(value)
                && !value.startsWith("#") ?
                "#" + value : value;
    }

    public void setKelvinPercentage(final int value) {
        mKelvinPercentage = value;
    }

    public void setLightColorFormat(int value) {
        mLightColorFormat = value;
    }

    /**
     * The string is stored first because parseRGBPresetHistory reads it from the field. The parsed
     * list is then rebuilt from it.
     */
    public void setRGBPresetHistory(final String value) {
        mRGBPresetHistory = value;
        parseRGBPresetHistory();
    }

    public void setLightStateSet(final boolean value) {
        mLightStateSet = value;
    }

    public void setShowDimmerIfSupported(final boolean value) {
        mShowDimmerIfSupported = value;
    }

    private void parseRGBPresetHistory() {

        // A new list replaces the old one on every call, so a null or empty history leaves an
        // empty list.
        mRGBPresetHistoryColors = new ArrayList<>();

        if (!StringUtils.isNullOrEmpty(mRGBPresetHistory)) {
            // For example, "#FF0000;#00FF00" splits into two tokens and yields two colour ints.
            // Trailing separators add no empty tokens, because String.split drops trailing empty
            // strings.
            final String[] colors = mRGBPresetHistory.split(";");

            for (String color : colors) {
                // Color.parseColor throws IllegalArgumentException for any token it cannot read as
                // a colour, and this aborts the setter after mRGBPresetHistory has already been
                // changed.
                mRGBPresetHistoryColors.add(Color.parseColor(color));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written through their getters, so the level is written after getLightLevel's
     * 99-to-100 mapping. The preset history goes in twice, once as the raw string and once as the
     * serialized colour list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getLightId());
        dest.writeString(getLightName());
        dest.writeByte((byte) (supportsDimming() ? 1 : 0));
        dest.writeInt(getLightLevel());
        dest.writeByte((byte) (hasStatus() ? 1 : 0));
        dest.writeByte((byte) (getLightOnState() ? 1 : 0));
        dest.writeInt(getLightSubType());
        dest.writeByte((byte) (isPushButton() ? 1 : 0));
        dest.writeInt(getLastCommand());
        dest.writeByte((byte) (supportsColorControl() ? 1 : 0));
        dest.writeByte((byte) (supportsRGBColorControl() ? 1 : 0));
        dest.writeByte((byte) (supportsWhiteLightColorControl() ? 1 : 0));
        dest.writeString(getHexStringColorCode());
        dest.writeInt(getKelvinPercentage());
        dest.writeInt(getLightColorFormat());
        dest.writeString(getRgbPresetHistory());
        dest.writeSerializable(getRgbPresetHistoryColors());
        dest.writeByte((byte) (shouldShowDimmerIfSupported() ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LightItem lightItem = (LightItem) o;

        // Every field is compared, including both the raw preset history string and its parsed
        // colour list. The level is compared as its stored value, not as getLightLevel returns it.
        return mLightId == lightItem.mLightId
                && mSupportsDimming == lightItem.mSupportsDimming
                && mLightLevel == lightItem.mLightLevel
                && mHasStatus == lightItem.mHasStatus
                && mLightOnState == lightItem.mLightOnState
                && mLightSubType == lightItem.mLightSubType
                && mIsPushButton == lightItem.mIsPushButton
                && mLastCommand == lightItem.mLastCommand
                && mLightStateSet == lightItem.mLightStateSet
                && mSupportsColorControl == lightItem.mSupportsColorControl
                && mSupportsRGBColorControl == lightItem.mSupportsRGBColorControl
                && mSupportsWhiteLightColorControl == lightItem.mSupportsWhiteLightColorControl
                && mKelvinPercentage == lightItem.mKelvinPercentage
                && mLightColorFormat == lightItem.mLightColorFormat
                && mShowDimmerIfSupported == lightItem.mShowDimmerIfSupported
                && (mLightName != null ? mLightName.equals(lightItem.mLightName) : lightItem.mLightName == null)
                && (mHexStringColorCode != null ? mHexStringColorCode.equals(lightItem.mHexStringColorCode) : lightItem.mHexStringColorCode == null)
                && (mRGBPresetHistory != null ? mRGBPresetHistory.equals(lightItem.mRGBPresetHistory) : lightItem.mRGBPresetHistory == null)
                && (mRGBPresetHistoryColors != null ? mRGBPresetHistoryColors.equals(lightItem.mRGBPresetHistoryColors) : lightItem.mRGBPresetHistoryColors == null);

    }

    @Override
    public int hashCode() {

        // This uses the same fields as equals, combined with the usual multiply-by-31 pattern.
        // Mutating a field after the item is placed in a hash-based collection changes its hash.
        int result = mLightId;
        result = 31 * result + (mLightName != null ? mLightName.hashCode() : 0);
        result = 31 * result + (mSupportsDimming ? 1 : 0);
        result = 31 * result + mLightLevel;
        result = 31 * result + (mHasStatus ? 1 : 0);
        result = 31 * result + (mLightOnState ? 1 : 0);
        result = 31 * result + mLightSubType;
        result = 31 * result + (mIsPushButton ? 1 : 0);
        result = 31 * result + mLastCommand;
        result = 31 * result + (mLightStateSet ? 1 : 0);
        result = 31 * result + (mSupportsColorControl ? 1 : 0);
        result = 31 * result + (mSupportsRGBColorControl ? 1 : 0);
        result = 31 * result + (mSupportsWhiteLightColorControl ? 1 : 0);
        result = 31 * result + (mHexStringColorCode != null ? mHexStringColorCode.hashCode() : 0);
        result = 31 * result + mKelvinPercentage;
        result = 31 * result + mLightColorFormat;
        result = 31 * result + (mRGBPresetHistory != null ? mRGBPresetHistory.hashCode() : 0);
        result = 31 * result + (mRGBPresetHistoryColors != null ? mRGBPresetHistoryColors.hashCode() : 0);
        result = 31 * result + (mShowDimmerIfSupported ? 1 : 0);
        return result;
    }

    @Override
    public String getItemName() {
        return getLightName();
    }

    @Override
    public int getItemId() {
        return getLightId();
    }

    @Override
    public int getItemStatus() {
        // 3 = on, 2 = off, 0 = no status known
        return hasStatus() || isLightStateSet()
                ? getLightOnState()
                ? 3
                : 2
                : 0;
    }

    /**
     * Every light reports that it can be controlled remotely, whatever its flags say.
     */
    @Override
    public boolean supportsRemoteControl() {
        return true;
    }

    /**
     * Lights never report a malfunction through this interface.
     */
    @Override
    public boolean isInMalfunction() {
        return false;
    }
}
