/*
 * Builds branded button backgrounds and text colors in code from a given branded color. Each
 * builder combines GradientDrawables, often stacked in pairs inside a LayerDrawable whose second
 * layer is inset so chosen border sides show or are painted over. The results are wrapped in a
 * StateListDrawable keyed on focused, pressed, disabled and selected states. Left and right
 * segment builders share the corner-radius helpers and mirror their insets when RTLUtil reports a
 * right-to-left layout, unless forceLTR is set. The one-dp and four-dp pixel sizes are static
 * fields shared by all builders.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.lorvirio.alarmmobile.android.net.R;

public class BrandedDrawables
{
	/**
	 * These pixel sizes are computed once, when the class loads, and rounded to whole pixels.
	 */
	private static int FOUR_DP = ScreenUtils.dpToPixels(4);
	/**
	 * Serves as both stroke width and layer inset, so a one-dp inset moves the top layer's stroke
	 * exactly one stroke width off the outer layer's stroke.
	 */
	private static int ONE_DP = ScreenUtils.dpToPixels(1);

	/**
	 * Converts the drawable into a tintable drawable via setting color filter
	 * to SRC_IN. Use with {@link ColorStateList}.
	 *
	 * @param drawableResId The drawable to be returned
	 * @param colorResId the color resource used for the filter
	 * @return A tintable drawable.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static Drawable tintDrawable(@NonNull final Resources res, int drawableResId, int colorResId)
	{
		// mutate() gives this drawable its own state, so the color filter does not also tint other
		// drawables loaded from the same resource.
		@NonNull
		final Drawable drawable = res.getDrawable(drawableResId).mutate();
		// SRC_IN keeps the drawable's alpha and replaces its colors with the resource color, so
		// only the shape's opaque pixels take the tint.
		drawable.setColorFilter(res.getColor(colorResId), PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * Single button background: white with a branded outline by default, solid branded when
	 * pressed or selected, and the resource shape when focused or disabled.
	 */
	public static StateListDrawable getBackgroundButtonSingleBrandedDrawable(@NonNull final Resources res, final int brandedColor)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;

		// getDimension returns pixels as a float; the cast truncates, e.g. 2.75 px becomes 2.
		final int STROKE_WIDTH = (int) res.getDimension(R.dimen.single_button_stroke_width);
		final int CORNER_RADIUS = (int) res.getDimension(R.dimen.single_button_corner_radius);

		// The cast requires the resource to inflate to a shape drawable; any other type throws
		// ClassCastException here.
		final GradientDrawable disabledDrawable = (GradientDrawable) res.getDrawable(R.drawable.background_button_single_disabled);

		final GradientDrawable newEnabled = new GradientDrawable();
		newEnabled.setStroke(STROKE_WIDTH, brandedColor);
		newEnabled.setCornerRadius(CORNER_RADIUS);
		newEnabled.setColor(Color.WHITE);

		final GradientDrawable newFilled = new GradientDrawable();
		newFilled.setStroke(STROKE_WIDTH, brandedColor);
		newFilled.setCornerRadius(CORNER_RADIUS);
		newFilled.setColor(brandedColor);

		// StateListDrawable picks the first entry whose spec matches, so order decides precedence:
		// a focused button shows the disabled shape even while pressed, selected or enabled.
		final StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{focused}, disabledDrawable);
		states.addState(new int[]{pressed}, newFilled);
		// A negative attribute matches when that state is absent, so this entry covers disabled
		// views.
		states.addState(new int[]{-enabled}, disabledDrawable);
		states.addState(new int[]{selected}, newFilled);
		// An empty spec matches every state and must stay last, or it would shadow the entries
		// after it.
		states.addState(new int[]{}, newEnabled);

		return states;
	}

	public static ColorStateList getSingleButtonForegroundStateList(@NonNull final Context context, final int brandedColor)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;
		// Rows and colors pair by index and the first matching row wins, so focused or disabled
		// text is dark_steel, pressed or selected text is white, and default text is branded, in
		// the same order as the background states above.
		return new ColorStateList(new int[][]{{focused},
				{pressed},
				{-enabled},
				{selected},
				{},
		},
				new int[]{ContextCompat.getColor(context, R.color.dark_steel),
						ContextCompat.getColor(context, R.color.white),
						ContextCompat.getColor(context, R.color.dark_steel),
						ContextCompat.getColor(context, R.color.white),
						brandedColor
				});
	}

	/**
	 * Left segment of a segmented pair; forceLTR keeps the left-to-right corners and insets even
	 * when RTLUtil reports right-to-left.
	 */
	public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(@NonNull final Resources res, final int brandedColor, final boolean forceLTR)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;

		final int STROKE_WIDTH = (int) res.getDimension(R.dimen.single_button_stroke_width);
		final int CORNER_RADIUS = (int) res.getDimension(R.dimen.single_button_corner_radius);
		final float[] cornerRadiiValues = getCornerRadiiValuesForLeftDrawbles(forceLTR);

		// Stroke and fill use the same gray, so the disabled segment shows as solid gray.
		final GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setStroke(ONE_DP, res.getColor(R.color.disabled_unselected_gray_outline));
		disabledDrawable.setCornerRadii(cornerRadiiValues);
		disabledDrawable.setColor(res.getColor(R.color.disabled_unselected_gray_outline));

		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, res.getColor(R.color.button_border));
		newEnabled1.setCornerRadii(cornerRadiiValues);
		newEnabled1.setColor(Color.WHITE);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(cornerRadiiValues);
		newEnabled2.setColor(Color.TRANSPARENT);

		// Layer 1's white stroke sits one pixel inside layer 0's border on three sides but lies on
		// it at the zero-inset edge, painting that side of the button_border white while the other
		// three sides keep the border.
		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		// In right-to-left the zero-inset side moves from right to left, matching the mirrored
		// corner radii.
		if (!forceLTR && RTLUtil.isRTL())
		{
			newEnabled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			newEnabled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}

		final GradientDrawable newFilled1 = new GradientDrawable();
		newFilled1.setStroke(ONE_DP, brandedColor);
		newFilled1.setCornerRadii(cornerRadiiValues);
		newFilled1.setColor(Color.WHITE);

		final GradientDrawable newFilled2 = new GradientDrawable();
		newFilled2.setStroke(ONE_DP, Color.WHITE);
		newFilled2.setCornerRadii(cornerRadiiValues);
		newFilled2.setColor(Color.WHITE);

		// Layer 1 here is solid white and its right edge (left in right-to-left) reaches one pixel
		// past the bounds, so it paints over layer 0's branded stroke on that side while the other
		// three sides show it.
		final LayerDrawable newFilled = new LayerDrawable(new Drawable[]
				{newFilled1, newFilled2});
		newFilled.setLayerInset(0, 0, 0, 0, 0);
		if (!forceLTR && RTLUtil.isRTL())
		{
			newFilled.setLayerInset(1, -ONE_DP, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			newFilled.setLayerInset(1, ONE_DP, ONE_DP, -ONE_DP, ONE_DP);
		}
		// Pressed and focused both map to the disabled gray here, whereas the single button fills
		// with the branded color when pressed.
		final StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{focused}, disabledDrawable);
		states.addState(new int[]{pressed}, disabledDrawable);
		states.addState(new int[]{-enabled}, disabledDrawable);
		states.addState(new int[]{selected}, newFilled);
		states.addState(new int[]{}, newEnabled);

		return states;
	}

	/**
	 * Overload that lets the layout direction decide, passing forceLTR as false.
	 */
	public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(@NonNull final Resources res, final int brandedColor)
	{
		return getBackgroundButtonLeftBrandedDrawable(res, brandedColor, false);
	}

	/**
	 * Right segment: corner radii and every inset swap sides relative to the left builder, so the
	 * white-covered border is the left edge in left-to-right layouts.
	 */
	public static StateListDrawable getBackgroundButtonRightBrandedDrawable(@NonNull final Resources res, final int brandedColor, final boolean forceLTR)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;

		final float[] cornerRadiiValues = getCornerRadiiValuesForRightDrawbles(forceLTR);

		final GradientDrawable disabledDrawable = new GradientDrawable();
		disabledDrawable.setStroke(ONE_DP, res.getColor(R.color.disabled_unselected_gray_outline));
		disabledDrawable.setCornerRadii(cornerRadiiValues);
		disabledDrawable.setColor(res.getColor(R.color.disabled_unselected_gray_outline));

		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, res.getColor(R.color.button_border));
		newEnabled1.setCornerRadii(cornerRadiiValues);
		newEnabled1.setColor(Color.WHITE);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(cornerRadiiValues);
		newEnabled2.setColor(Color.TRANSPARENT);

		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		if (!forceLTR && RTLUtil.isRTL())
		{
			newEnabled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}
		else
		{
			newEnabled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}

		final GradientDrawable newFilled1 = new GradientDrawable();
		newFilled1.setStroke(ONE_DP, brandedColor);
		newFilled1.setCornerRadii(cornerRadiiValues);
		newFilled1.setColor(Color.WHITE);

		final GradientDrawable newFilled2 = new GradientDrawable();
		newFilled2.setStroke(ONE_DP, Color.WHITE);
		newFilled2.setCornerRadii(cornerRadiiValues);
		newFilled2.setColor(Color.WHITE);

		final LayerDrawable newFilled = new LayerDrawable(new Drawable[]
				{newFilled1, newFilled2});
		newFilled.setLayerInset(0, 0, 0, 0, 0);
		if (!forceLTR && RTLUtil.isRTL())
		{
			newFilled.setLayerInset(1, ONE_DP, ONE_DP, -ONE_DP, ONE_DP);
		}
		else
		{
			newFilled.setLayerInset(1, -ONE_DP, ONE_DP, ONE_DP, ONE_DP);
		}

		final StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{focused}, disabledDrawable);
		states.addState(new int[]{pressed}, disabledDrawable);
		states.addState(new int[]{-enabled}, disabledDrawable);
		states.addState(new int[]{selected}, newFilled);
		states.addState(new int[]{}, newEnabled);

		return states;
	}

	/**
	 * Toggle variant with branded colors in every state; it always follows RTLUtil and has no
	 * forceLTR option.
	 */
	public static StateListDrawable getBackgroundButtonToggleLeftBrandedDrawable(@NonNull final Resources res, int brandedColor)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;

		final float[] cornerRadiiValues = getCornerRadiiValuesForLeftDrawbles(false);

		final GradientDrawable disabledDrawable1 = new GradientDrawable();
		disabledDrawable1.setStroke(ONE_DP, brandedColor);
		disabledDrawable1.setCornerRadii(cornerRadiiValues);
		disabledDrawable1.setColor(brandedColor);

		final GradientDrawable disabledDrawable2 = new GradientDrawable();
		disabledDrawable2.setStroke(ONE_DP, brandedColor);
		disabledDrawable2.setCornerRadii(cornerRadiiValues);
		disabledDrawable2.setColor(Color.TRANSPARENT);

		// Both layers are branded fill or branded stroke, so the disabled look is a solid branded
		// segment, the same as the selected look below.
		final LayerDrawable disabledDrawable = new LayerDrawable(new Drawable[]
				{disabledDrawable1, disabledDrawable2});
		disabledDrawable.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			disabledDrawable.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			disabledDrawable.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}

		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, brandedColor);
		newEnabled1.setCornerRadii(cornerRadiiValues);
		newEnabled1.setColor(brandedColor);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(cornerRadiiValues);
		newEnabled2.setColor(Color.WHITE);

		// The white top layer leaves the branded outer border visible on three sides and covers it
		// on the zero-inset side.
		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			newEnabled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			newEnabled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}

		final GradientDrawable newFilled1 = new GradientDrawable();
		newFilled1.setStroke(ONE_DP, brandedColor);
		newFilled1.setCornerRadii(cornerRadiiValues);
		newFilled1.setColor(brandedColor);

		final GradientDrawable newFilled2 = new GradientDrawable();
		newFilled2.setStroke(ONE_DP, brandedColor);
		newFilled2.setCornerRadii(cornerRadiiValues);
		newFilled2.setColor(brandedColor);

		// Both layers are branded, so the inset only shifts identical color and the selected
		// segment renders solid.
		final LayerDrawable newFilled = new LayerDrawable(new Drawable[]
				{newFilled1, newFilled2});
		newFilled.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			newFilled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			newFilled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}

		// Focused, pressed and disabled all show the solid branded layer, and the default state
		// shows white with a branded border.
		final StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{focused}, disabledDrawable);
		states.addState(new int[]{pressed}, disabledDrawable);
		states.addState(new int[]{-enabled}, disabledDrawable);
		states.addState(new int[]{selected}, newFilled);
		states.addState(new int[]{}, newEnabled);

		return states;
	}

	/**
	 * Right-hand toggle: right-side corners, and every inset swapped relative to the left toggle.
	 */
	public static StateListDrawable getBackgroundButtonToggleRightBrandedDrawable(@NonNull final Resources res, int brandedColor)
	{
		final int focused = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		final int enabled = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_selected;

		final float[] cornerRadiiValues = getCornerRadiiValuesForRightDrawbles(false);

		final GradientDrawable disabledDrawable1 = new GradientDrawable();
		disabledDrawable1.setStroke(ONE_DP, brandedColor);
		disabledDrawable1.setCornerRadii(cornerRadiiValues);
		disabledDrawable1.setColor(brandedColor);

		final GradientDrawable disabledDrawable2 = new GradientDrawable();
		disabledDrawable2.setStroke(ONE_DP, brandedColor);
		disabledDrawable2.setCornerRadii(cornerRadiiValues);
		disabledDrawable2.setColor(Color.TRANSPARENT);


		final LayerDrawable disabledDrawable = new LayerDrawable(new Drawable[]
				{disabledDrawable1, disabledDrawable2});
		disabledDrawable.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			disabledDrawable.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}
		else
		{
			disabledDrawable.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}

		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, brandedColor);
		newEnabled1.setCornerRadii(cornerRadiiValues);
		newEnabled1.setColor(brandedColor);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(cornerRadiiValues);
		newEnabled2.setColor(Color.WHITE);

		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			newEnabled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}
		else
		{
			newEnabled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}

		final GradientDrawable newFilled1 = new GradientDrawable();
		newFilled1.setStroke(ONE_DP, brandedColor);
		newFilled1.setCornerRadii(cornerRadiiValues);
		newFilled1.setColor(brandedColor);

		final GradientDrawable newFilled2 = new GradientDrawable();
		newFilled2.setStroke(ONE_DP, brandedColor);
		newFilled2.setCornerRadii(cornerRadiiValues);
		newFilled2.setColor(brandedColor);

		final LayerDrawable newFilled = new LayerDrawable(new Drawable[]
				{newFilled1, newFilled2});
		newFilled.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			newFilled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}
		else
		{
			newFilled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}

		final StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{focused}, disabledDrawable);
		states.addState(new int[]{pressed}, disabledDrawable);
		states.addState(new int[]{-enabled}, disabledDrawable);
		states.addState(new int[]{selected}, newFilled);
		states.addState(new int[]{}, newEnabled);

		return states;
	}

	/**
	 * Top piece of a dropdown with a branded outline and one rounded top corner; the white top
	 * layer covers the right border (left in right-to-left). No state list is built, so it looks
	 * the same in every state.
	 */
	public static LayerDrawable getBackgroundButtonDropdownTopBrandedDrawable(@NonNull final Resources res, int brandedColor)
	{
		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, brandedColor);
		if (RTLUtil.isRTL())
		{
			// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
			// this array rounds only the top-right corner.
			newEnabled1.setCornerRadii(new float[]{0, 0, FOUR_DP, FOUR_DP, 0, 0, 0, 0});
		}
		else
		{
			newEnabled1.setCornerRadii(new float[]{FOUR_DP, FOUR_DP, 0, 0, 0, 0, 0, 0});
		}
		newEnabled1.setColor(Color.WHITE);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(new float[]{FOUR_DP, FOUR_DP, 0, 0, 0, 0, 0, 0});
		newEnabled2.setColor(Color.TRANSPARENT);

		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		if (RTLUtil.isRTL())
		{
			newEnabled.setLayerInset(1, 0, ONE_DP, ONE_DP, ONE_DP);
		}
		else
		{
			newEnabled.setLayerInset(1, ONE_DP, ONE_DP, 0, ONE_DP);
		}

		return newEnabled;
	}

	/**
	 * Dropdown body with both bottom corners rounded and a branded outline; no state list is
	 * built.
	 */
	public static LayerDrawable getBackgroundButtonDropdownBrandedDrawable(@NonNull final Resources res, int brandedColor)
	{
		final GradientDrawable newEnabled1 = new GradientDrawable();
		newEnabled1.setStroke(ONE_DP, brandedColor);
		newEnabled1.setCornerRadii(new float[]{0, 0, 0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP});
		newEnabled1.setColor(Color.WHITE);

		final GradientDrawable newEnabled2 = new GradientDrawable();
		newEnabled2.setStroke(ONE_DP, Color.WHITE);
		newEnabled2.setCornerRadii(new float[]{0, 0, 0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP});
		newEnabled2.setColor(Color.TRANSPARENT);

		final LayerDrawable newEnabled = new LayerDrawable(new Drawable[]
				{newEnabled1, newEnabled2});
		newEnabled.setLayerInset(0, 0, 0, 0, 0);
		// A top inset of 0 puts the white stroke on layer 0's top border, so only the left, right
		// and bottom edges show the branded outline.
		newEnabled.setLayerInset(1, ONE_DP, 0, ONE_DP, ONE_DP);

		return newEnabled;
	}

	/**
	 * Returns eight radii in x,y pairs for top-left, top-right, bottom-right and bottom-left: the
	 * outer corners of a left segment, which move to the right side in right-to-left unless
	 * forceLTR is set. A new array is built on each call.
	 */
	private static float[] getCornerRadiiValuesForLeftDrawbles(final boolean forceLTR)
	{
		return (!forceLTR && RTLUtil.isRTL())
				? new float[]{0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP, 0, 0}
				: new float[]{FOUR_DP, FOUR_DP, 0, 0, 0, 0, FOUR_DP, FOUR_DP};
	}

	/**
	 * Same layout as the left helper, with rounded corners on the right in left-to-right and on
	 * the left in right-to-left.
	 */
	private static float[] getCornerRadiiValuesForRightDrawbles(final boolean forceLTR)
	{
		return (!forceLTR && RTLUtil.isRTL())
				? new float[]{FOUR_DP, FOUR_DP, 0, 0, 0, 0, FOUR_DP, FOUR_DP}
				: new float[]{0, 0, FOUR_DP, FOUR_DP, FOUR_DP, FOUR_DP, 0, 0};
	}
}
