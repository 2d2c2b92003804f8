/*
 * AppCompatSeekBar tinted with the branding accent color when constructed; setColor replaces that
 * tint with any color through the same MDTintHelper call.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedSeekBar extends AppCompatSeekBar {

    public BrandedSeekBar(Context context) {
        super(context);
        init();
    }

    public BrandedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }

    /**
     * Nothing here undoes this: the accent tint is applied only in the constructors.
     */
    public void setColor(int newColor) {
        MDTintHelper.setTint(this, newColor);
    }
}
