/*
 * Models a slider setting with its range, step and two end images on top of the common BaseSetting
 * fields. It can travel through an Android Parcel: writeToParcel writes the base fields first and
 * then its own fields, and the Parcel constructor reads them back in that same order. Equality and
 * hashing include the base class result.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.devicesettings.BaseSetting;

/**
 * Represents a slider setting
 */
public class SliderSetting extends BaseSetting implements Parcelable {
    private int mMinValue;
    private int mMaxValue;
    private int mStep;
    private BackendImagesEnum mMinLeftImage;
    private BackendImagesEnum mMaxRightImage;

    /**
     * Used by Android to rebuild sliders from a parcel through the protected Parcel constructor.
     */
    public static final Creator<SliderSetting> CREATOR = new Creator<SliderSetting>() {
        public SliderSetting createFromParcel(Parcel in) {
            return new SliderSetting(in);
        }

        public SliderSetting[] newArray(int size) {
            return new SliderSetting[size];
        }
    };

    /**
     * Leaves the numbers at 0 and both images null, so both images must be set before
     * writeToParcel is called.
     */
    @SuppressWarnings("UnusedDeclaration")
    public SliderSetting() {}

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int mMinValue) {
        this.mMinValue = mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int mStep) {
        this.mStep = mStep;
    }

    public BackendImagesEnum getMinLeftImage() {
        return mMinLeftImage;
    }

    public void setMinLeftImage(BackendImagesEnum mMinLeftImage) {
        this.mMinLeftImage = mMinLeftImage;
    }

    public BackendImagesEnum getMaxRightImage() {
        return mMaxRightImage;
    }

    public void setMaxRightImage(BackendImagesEnum mMaxRightImage) {
        this.mMaxRightImage = mMaxRightImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base fields are compared first, so two sliders with the same range still differ when
        // their common setting fields differ.
        if (!super.equals(o)) return false;

        SliderSetting that = (SliderSetting) o;

        if (mMinValue != that.mMinValue) return false;
        if (mMaxValue != that.mMaxValue) return false;
        if (mStep != that.mStep) return false;
        // Enum constants are singletons, so comparing references is enough.
        if (mMinLeftImage != that.mMinLeftImage) return false;
        return mMaxRightImage == that.mMaxRightImage;

    }

    @Override
    public int hashCode() {
        // Starts from the base hash so that base fields take part, just as they do in equals.
        int result = super.hashCode();
        result = 31 * result + mMinValue;
        result = 31 * result + mMaxValue;
        result = 31 * result + mStep;
        result = 31 * result + (mMinLeftImage != null ? mMinLeftImage.hashCode() : 0);
        result = 31 * result + (mMaxRightImage != null ? mMaxRightImage.hashCode() : 0);
        return result;
    }

    /**
     * Must read in the exact order writeToParcel writes. For a slider with minimum 0, maximum 10,
     * step 2 and the images VOLUME_MIN and VOLUME_MAX, the ints after the base fields are 0, 10,
     * 2, 1, 2.
     */
    protected SliderSetting(Parcel in) {
        super(in);
        this.mMinValue = in.readInt();
        this.mMaxValue = in.readInt();
        this.mStep = in.readInt();
        // Image codes are stored as ints, and any code unknown here becomes NOT_SET.
        this.mMinLeftImage = BackendImagesEnum.fromInt(in.readInt());
        this.mMaxRightImage = BackendImagesEnum.fromInt(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mMinValue);
        dest.writeInt(this.mMaxValue);
        dest.writeInt(this.mStep);
        // getValue is called on each image, so a null image throws here.
        dest.writeInt(this.mMinLeftImage.getValue());
        dest.writeInt(this.mMaxRightImage.getValue());
    }
}
