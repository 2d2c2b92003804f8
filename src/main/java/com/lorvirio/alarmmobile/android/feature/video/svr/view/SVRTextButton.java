/*
 * Text button styled once at construction with the app's branding color: a branded background and
 * a text color list that changes with state.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;

public class SVRTextButton extends AppCompatTextView {

    public SVRTextButton(Context context) {
        super(context);
        init();
    }

    public SVRTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The application context is cast to AlarmMobile, so that must be the app's Application
        // class.
        int brandingColor = ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getBrandingColor();
        setBackground(BrandedDrawables.getBackgroundButtonSingleBrandedDrawable(getResources(), brandingColor));
        setTextColor(BrandedDrawables.getSingleButtonForegroundStateList(getContext(), brandingColor));
    }
}
