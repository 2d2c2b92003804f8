/*
 * AppCompatRadioButton that applies the branding accent color as its tint through MDTintHelper,
 * once, from each of the three constructors. Views already built don't pick up later changes to
 * the accent color.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedRadioButton extends AppCompatRadioButton {

    public BrandedRadioButton(Context context) {
        super(context);
        init();
    }

    public BrandedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }
}
