/*
 * Tints the selection divider of a NumberPicker with the app's accent color. On construction it
 * reads the color from the application object and calls brand(), which looks up NumberPicker's
 * declared field "mSelectionDivider" by reflection, tints a divider drawable and writes it into
 * that field. setColor swaps the stored color and reapplies it, and failures are only printed.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

import java.lang.reflect.Field;

public class ColoredNumberPicker extends NumberPicker
{
	private int mBrandingColor;

	@SuppressLint("NewApi")
	public ColoredNumberPicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	private void init()
	{
		// The application context must be an AlarmMobile, or this cast throws ClassCastException
		// while the view inflates.
		mBrandingColor = ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getAccentColor();

		brand();
	}

	public void brand()
	{
		final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (final Field pf : pickerFields)
		{
			if (pf.getName().equals("mSelectionDivider"))
			{
				final Drawable mDrawable = getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_white);
				// MULTIPLY scales each pixel by the color, so the white divider comes out in
				// exactly mBrandingColor.
				mDrawable.setColorFilter(mBrandingColor, PorterDuff.Mode.MULTIPLY);
				pf.setAccessible(true);

				try
				{
					pf.set(this, mDrawable);
				}
				catch (final IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (final Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
				catch (final IllegalAccessException e)
				{
					e.printStackTrace();
				}
				// Stops at the first field with that name, and if no field matches the picker
				// keeps its stock divider.
				break;
			}
		}
	}

	public void setColor(final int color)
	{
		mBrandingColor = color;
		brand();
	}
}
