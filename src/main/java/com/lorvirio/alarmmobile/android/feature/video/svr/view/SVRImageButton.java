/*
 * Image button that takes its background and state-dependent icon tint from the app's branding
 * color, read from the AlarmMobile application object at construction.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class SVRImageButton extends AppCompatImageView {

    /**
     * Null until init runs after the superclass constructor, so the overrides check it before use.
     */
    private ColorStateList tint;

    public SVRImageButton(Context context) {
        super(context);
        init();
    }

    public SVRImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-tints on each drawable-state change, such as pressed, selected or enabled, so the
        // icon follows the color list.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // Falls back to 0 when no entry in the list matches the current state.
        int color = tint.getColorForState(getDrawableState(), 0);
        BrandingUtils.setImageViewTint(this, color);
    }

    private void init() {
        int brandingColor = ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getBrandingColor();
        setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), brandingColor));
        tint = BrandedDrawables.getSingleButtonForegroundStateList(getContext(), brandingColor);
    }

    @Override
    public void setImageResource(int resId) {
        // A newly set drawable must have the current state's tint applied again.
        super.setImageResource(resId);

        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }
}
