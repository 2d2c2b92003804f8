/*
 * Restyles the picker's own child views right after the superclass constructor has built them.
 * brand walks the view tree depth-first, and brandNumberPicker swaps each NumberPicker's divider
 * for a white drawable tinted with the accent color from the application's branding manager.
 * Nothing is restyled later, so pickers added after construction keep the stock divider.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

import java.lang.reflect.Field;

/**
 * TimePicker whose number pickers have their selection divider tinted with the branding accent
 * color, the same way as ColoredNumberPicker. A picker shown as a clock has no number pickers and
 * is left as it is.
 */
public class ColoredTimePicker extends TimePicker
{
	public ColoredTimePicker(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// This runs after super has built the children, so the whole tree is there to walk; the
		// cast assumes the application object is AlarmMobile.
		brand(this, ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getAccentColor());
	}

	private void brand(final ViewGroup group, final int color)
	{
		for (int i = 0; i < group.getChildCount(); i++)
		{
			final View child = group.getChildAt(i);
			// NumberPicker is itself a ViewGroup, so this check has to come before the ViewGroup
			// branch, or the picker would be descended into instead of branded.
			if (child instanceof NumberPicker)
			{
				brandNumberPicker((NumberPicker) child, color);
			}
			else if (child instanceof ViewGroup)
			{
				brand((ViewGroup) child, color);
			}
		}
	}

	private void brandNumberPicker(final NumberPicker picker, final int color)
	{
		// The divider has no public setter, so the private field is written by reflection; when
		// it is missing nothing changes.
		try
		{
			final Field dividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
			final Drawable divider = getResources().getDrawable(R.drawable.np_numberpicker_selection_divider_white);
			// MULTIPLY on a white source gives the accent color and keeps the drawable's alpha.
			divider.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			dividerField.setAccessible(true);
			dividerField.set(picker, divider);
		}
		catch (final NoSuchFieldException | IllegalAccessException e)
		{
			AlarmLogger.w(e, "Time picker divider not branded");
		}
	}
}
