/*
 * Holds a light's requested level, color value and color format as an action that serializes to an
 * alidi element and travels as a Parcelable. The base class supplies the device identity and the
 * desired open/close status. That status decides both isValueSet and whether serialize forces the
 * light off. The Parcel constructor must read these fields in the order writeToParcel writes them,
 * after the base fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

public class ActionLight extends SimpleAction implements Parcelable
{
	private int mLightLevel;
	private String mColorValue;
	private int mLightColorFormat;

	public int getLightLevel()
	{
		return mLightLevel;
	}

	public String getColorValue()
	{
		return mColorValue;
	}

	public int getLightColorFormat()
	{
		return mLightColorFormat;
	}

	public void setLightLevel(int lightLevel)
	{
		mLightLevel = lightLevel;
	}

	public void setColorValue(String colorValue)
	{
		mColorValue = colorValue;
	}

	public void setLightColorFormat(int colorFormat)
	{
		mLightColorFormat = colorFormat;
	}

	@Override
	public boolean isValueSet()
	{
		// A desired status of zero counts as unset; any other value counts as set.
		return (getDesiredOpenCloseStatus() != 0);
	}

	@Override
	public String serialize()
	{
		String baseTagAttributes = super.serialize();

		// Determine if we should be turning the light off (desired status 2).
		final int lightLevel = (getDesiredOpenCloseStatus() == 2 ? 0 : mLightLevel);
		// Stays empty whenever the effective level is 0, so an off command sends an empty hc
		// whatever the format. Example: status 2, stored level 80 and format 1 give ll="0" hc=""
		// cf="1".
		String colorVal = "";
		if (lightLevel > 0)
		{
			// Only color formats 1 and 3 carry a color value
			switch (mLightColorFormat)
			{
				case 1:
				case 3:
					colorVal = mColorValue;
					break;
			}
		}

		// Locale.US keeps the %d numbers in ASCII digits whatever the device locale is.
		return String.format(Locale.US, "<alidi %s ll=\"%d\" hc=\"%s\" cf=\"%d\"/>", baseTagAttributes, lightLevel, colorVal, mLightColorFormat);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		// These go after the base fields, in the same order the Parcel constructor reads them:
		// level, color, format.
		dest.writeInt(getLightLevel());
		dest.writeString(getColorValue());
		dest.writeInt(getLightColorFormat());

	}

	/**
	 * Make the default constructor explicit even though it's not necessary.
	 */
	public ActionLight()
	{
	}

	/**
	 * Constructor
	 */
	public ActionLight(int deviceID, String deviceName, String colorValue, int format, int lightLevel)
	{
		super(deviceID, deviceName, DeviceTypeEnumForActions.LIGHTS);

		setColorValue(colorValue);
		setLightColorFormat(format);
		setLightLevel(lightLevel);
	}

	public static final Parcelable.Creator<ActionLight> CREATOR = new Parcelable.Creator<ActionLight>()
	{
		@Override
		public ActionLight createFromParcel(Parcel source)
		{
			return new ActionLight(source);
		}

		@Override
		public ActionLight[] newArray(int size)
		{
			return new ActionLight[size];
		}
	};

	public ActionLight(Parcel in)
	{
		super(in);

		mLightLevel = in.readInt();
		mColorValue = in.readString();
		mLightColorFormat = in.readInt();

	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		if (!super.equals(o))
		{
			return false;
		}

		ActionLight that = (ActionLight) o;

		if (mLightLevel != that.mLightLevel)
		{
			return false;
		}
		if (mLightColorFormat != that.mLightColorFormat)
		{
			return false;
		}
		// The color comparison is null-safe: two null colors are equal, but a null and a non-null
		// color are not.
		return !(mColorValue != null ? !mColorValue.equals(that.mColorValue) : that.mColorValue != null);

	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// Folds in the same fields that equals compares, so equal actions hash equally.
		result = 31 * result + mLightLevel;
		result = 31 * result + (mColorValue != null ? mColorValue.hashCode() : 0);
		result = 31 * result + mLightColorFormat;
		return result;
	}
}
