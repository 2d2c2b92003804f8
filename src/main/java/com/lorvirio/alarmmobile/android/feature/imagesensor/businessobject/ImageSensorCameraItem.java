/*
 * Describes one image-sensor camera: its id, its description, and whether it supports peek-in-now,
 * peek-in-on-motion and image upload. It is Parcelable, so it can be passed in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must use the same field order, or values will be read
 * into the wrong fields.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageSensorCameraItem implements Parcelable {

	// <editor-fold desc="Properties">
	private int mDeviceId;
	private String mDeviceDescription;
	private boolean mSupportsPeekInNow;
	private boolean mSupportsPeekInMotion;
	private boolean mSupportsImageUpload;
	// </editor-fold>

	public ImageSensorCameraItem() {
		// Leaves the defaults: id 0, a null description and every flag false.
		super();
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	public String getDeviceDescription() {
		return mDeviceDescription;
	}

	public boolean supportsPeekInNow() {
		return mSupportsPeekInNow;
	}

	public boolean supportsPeekInMotion() {
		return mSupportsPeekInMotion;
	}

	public boolean supportsImageUpload() {
		return mSupportsImageUpload;
	}

	public void setDeviceId(final int deviceId) {
		mDeviceId = deviceId;
	}

	public void setDeviceDescription(final String deviceDescription) {
		mDeviceDescription = deviceDescription;
	}

	public void setSupportsPeekInNow(final boolean supportsPeekInNow) {
		mSupportsPeekInNow = supportsPeekInNow;
	}

	public void setSupportsPeekInMotion(final boolean supportsPeekInMotion) {
		mSupportsPeekInMotion = supportsPeekInMotion;
	}

	public void setSupportsImageUpload(final boolean supportsImageUpload) {
		mSupportsImageUpload = supportsImageUpload;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Write order: int id, string description, then three bytes for the flags. The Parcel
		// constructor reads them back in exactly this order.
		dest.writeInt(this.getDeviceId());
		dest.writeString(this.getDeviceDescription());
		// Each boolean is written as one byte: 1 for true and 0 for false.
		dest.writeByte(this.mSupportsPeekInNow ? (byte) 1 : (byte) 0);
		dest.writeByte(this.mSupportsPeekInMotion ? (byte) 1 : (byte) 0);
		dest.writeByte(this.mSupportsImageUpload ? (byte) 1 : (byte) 0);
	}

	protected ImageSensorCameraItem(final Parcel in) {
		this.setDeviceId(in.readInt());
		this.setDeviceDescription(in.readString());
		// Any nonzero byte reads as true, so a written 1 comes back as true and 0 as false.
		this.setSupportsPeekInNow(in.readByte() != 0);
		this.setSupportsPeekInMotion(in.readByte() != 0);
		this.setSupportsImageUpload(in.readByte() != 0);
	}

	/**
	 * Android needs this static CREATOR field to rebuild items and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ImageSensorCameraItem> CREATOR = new Parcelable.Creator<ImageSensorCameraItem>() {
		@Override
		public ImageSensorCameraItem createFromParcel(Parcel source) {
			return new ImageSensorCameraItem(source);
		}

		@Override
		public ImageSensorCameraItem[] newArray(int size) {
			return new ImageSensorCameraItem[size];
		}
	};
}
