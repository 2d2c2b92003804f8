/*
 * Gives a platform ProgressBar the brand accent color by calling MDTintHelper from each
 * constructor.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Progress bar tinted with the brand accent color at construction.
 */
public class BrandedProgressBar extends ProgressBar {

    public BrandedProgressBar(Context context) {
        super(context);
        init();
    }

    public BrandedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The color comes from the branding manager at construction only; the application instance
        // must already be set when the view is created.
        MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }
}
