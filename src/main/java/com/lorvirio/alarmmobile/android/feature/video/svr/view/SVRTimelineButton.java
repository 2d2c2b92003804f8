/*
 * Image button for either end of the timeline; a layout attribute chooses a left- or right-rounded
 * shape. Background and icon tint are built in code from the branding color. The background is a
 * state list of a disabled layer drawable from resources and two rounded GradientDrawables. A
 * matching ColorStateList gives the icon color and is applied again after each drawable-state
 * change and each image change. Normally the fill is the branding color and the icon is white;
 * pressed or selected, the fill turns white and the icon takes the branding color.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class SVRTimelineButton extends AppCompatImageView {

    /**
     * Null until init runs after the superclass constructor, hence the null checks in the
     * overrides.
     */
    private ColorStateList tint;

    public SVRTimelineButton(Context context) {
        super(context);
        init(context, null);
    }

    public SVRTimelineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        int color = tint.getColorForState(getDrawableState(), 0);
        BrandingUtils.setImageViewTint(this, color);
    }

    private void init(Context context, AttributeSet attrs) {
        // With no attrs, as from the single-argument constructor, the attribute is absent and the
        // default 0 gives a left button. The TypedArray is recycled in finally even if reading
        // fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SVRTimelineButton, 0, 0);
        boolean isLeft;
        try {
            // first attribute of the styleable: 0 means a left-hand button
            isLeft = a.getInt(0, 0) == 0;
        } finally {
            a.recycle();
        }

        int brandingColor = ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getBrandingColor();
        if (isLeft) {
            setBackground(getBackgroundButtonLeftBrandedDrawable(getResources(), brandingColor));
        } else {
            setBackground(getBackgroundButtonRightBrandedDrawable(getResources(), brandingColor));
        }
        // The branding color is passed as the accent, so pressed and selected icons take the
        // branding color.
        tint = getSingleButtonForegroundStateList(getContext(), brandingColor);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private StateListDrawable getBackgroundButtonRightBrandedDrawable(Resources resources, int color) {
        // getDimension returns pixels as a float, and the int cast truncates, e.g. 2.75 px becomes
        // 2.
        int strokeWidth = (int) resources.getDimension(com.lorvirio.alarmmobile.android.net.R.dimen.single_button_stroke_width);
        int cornerRadius = (int) resources.getDimension(com.lorvirio.alarmmobile.android.net.R.dimen.single_button_corner_radius);

        // Cast to LayerDrawable, so this resource must be a layer-list.
        LayerDrawable buttonDisabledDrawable = (LayerDrawable) resources.getDrawable(com.lorvirio.alarmmobile.android.net.R.drawable.background_button_right_disabled);
        GradientDrawable buttonNormalDrawable = buildRightGradientDrawable(color, color, strokeWidth, cornerRadius);
        // The pressed shape has an opaque white fill with a branding-colored outline; the normal
        // shape uses the branding color for both fill and outline.
        GradientDrawable presedNormalDrawable = buildRightGradientDrawable(color, 0xFFFFFFFF, strokeWidth, cornerRadius);

        return getStateListForDrawables(buttonDisabledDrawable, buttonNormalDrawable, presedNormalDrawable);
    }

    private StateListDrawable getBackgroundButtonLeftBrandedDrawable(Resources resources, int color) {
        int strokeWidth = (int) resources.getDimension(com.lorvirio.alarmmobile.android.net.R.dimen.single_button_stroke_width);
        int cornerRadius = (int) resources.getDimension(com.lorvirio.alarmmobile.android.net.R.dimen.single_button_corner_radius);

        LayerDrawable buttonDisabledDrawable = (LayerDrawable) resources.getDrawable(com.lorvirio.alarmmobile.android.net.R.drawable.background_button_left_disabled);
        GradientDrawable buttonNormalDrawable = buildLeftGradientDrawable(color, color, strokeWidth, cornerRadius);
        GradientDrawable presedNormalDrawable = buildLeftGradientDrawable(color, 0xFFFFFFFF, strokeWidth, cornerRadius);

        return getStateListForDrawables(buttonDisabledDrawable, buttonNormalDrawable, presedNormalDrawable);
    }

    /**
     * StateListDrawable takes the first matching state in order, so pressed wins over disabled and
     * selected. Selected and pressed share the same drawable.
     */
    private StateListDrawable getStateListForDrawables(Drawable disabled, Drawable enabled, Drawable pressed) {
        // The empty state set matches every state, so it must stay last as the fallback.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        sld.addState(new int[]{android.R.attr.state_selected}, pressed);
        sld.addState(new int[]{}, enabled);
        return sld;
    }

    private GradientDrawable buildRightGradientDrawable(int color, int backgroundColor, int strokeWidth, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidth, color);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two right corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{
                0, 0,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0, 0
        });
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    private GradientDrawable buildLeftGradientDrawable(int color, int backgroundColor, int strokeWidth, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidth, color);
        // Same order as the right-hand shape, rounding only the top-left and bottom-left corners.
        gradientDrawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                0, 0,
                0, 0,
                cornerRadius, cornerRadius
        });
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    public static ColorStateList getSingleButtonForegroundStateList(Context context, int accentColor) {
        // Follows the same order and first-match rule as the background list. An enabled button
        // that is neither pressed nor selected resolves to white, and a disabled one to
        // dark_steel.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}, // default
        };
        int[] outlineColors = new int[]{
                accentColor,
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.net.R.color.dark_steel),
                accentColor,
                ContextCompat.getColor(context, com.lorvirio.alarmmobile.android.net.R.color.white),
        };

        return new ColorStateList(states, outlineColors);
    }
}
