/*
 * Tints an AppCompatEditText with the brand accent through MDTintHelper, from every constructor.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Edit text tinted with the brand accent color at construction.
 */
public class BrandedEditText extends AppCompatEditText {

    public BrandedEditText(Context context) {
        super(context);
        init();
    }

    public BrandedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The color is read once, so a later branding change does not reach views already built;
        // the application instance and its branding manager must be ready when this view is
        // inflated.
        MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }
}
