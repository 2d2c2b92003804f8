/*
 * AlarmCheckBox tinted with the branding accent color at construction and dimmed to half opacity
 * while disabled.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedCheckBox extends AlarmCheckBox {
    public BrandedCheckBox(Context context) {
        super(context);
        init();
    }

    public BrandedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        MDTintHelper.setTint(this, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Reads isEnabled after super.setEnabled so the alpha matches the state the view actually
        // took: 1 when enabled, 0.5 when not.
        this.setAlpha(this.isEnabled() ? 1f : 0.5f);
    }
}
