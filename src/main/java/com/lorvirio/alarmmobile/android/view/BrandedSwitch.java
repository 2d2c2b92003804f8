/*
 * Switch whose thumb and track are recolored on every setChecked and dimmed while disabled.
 * brandSelf applies SRC_IN color filters: when checked, both parts use the branding accent color;
 * when unchecked, they use greys from resources. Before Lollipop the track is grey in either
 * state. The switch also records whether a state change is happening inside a touch or click,
 * which listeners can read through isUserTriggered.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.VersionUtils;

/**
 * Branded switch.
 */
public class BrandedSwitch extends Switch {

    private Context mContext;
    /**
     * True only while onTouchEvent or performClick is running in the superclass, and reset to
     * false right after.
     */
    private boolean mIsUserTriggered;

    public BrandedSwitch(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BrandedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BrandedSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        brandSelf(isChecked());
    }

    private void brandSelf(boolean newCheckState) {
        // Either drawable may be null, so each one is filtered only when present.
        if (getThumbDrawable() != null) {
            getThumbDrawable().setColorFilter(getThumbColor(newCheckState), PorterDuff.Mode.SRC_IN);
        }
        if (getTrackDrawable() != null) {
            getTrackDrawable().setColorFilter(getTrackColor(newCheckState), PorterDuff.Mode.SRC_IN);
        }

        setDrawableAlphas();
    }

    private int getThumbColor(boolean newCheckState) {
        if (newCheckState) {
            return AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        } else {
            return getThumbGrey();
        }
    }

    private int getTrackColor(boolean newCheckState) {
        if (VersionUtils.isVersionAtLeastLollipop()) {
            return getTrackColorApi21AndUp(newCheckState);
        } else {
            return getTrackGrey();
        }
    }

    private int getThumbGrey() {
        // Falls back to Color.GRAY when mContext is null, as when setChecked runs during the
        // superclass constructor before mContext is assigned.
        return mContext != null ?
                mContext.getResources().getColor(VersionUtils.isVersionAtLeastLollipop() ? R.color.list_view_row_separator : R.color.open_sensor_glyph) : Color.GRAY;
    }

    private int getTrackGrey() {
        return mContext != null ?
                mContext.getResources().getColor(R.color.list_view_row_separator) : Color.GRAY;
    }

    private int getTrackColorApi21AndUp(boolean newCheckState) {
        if (newCheckState) {
            return AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        } else {
            return getThumbGrey();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set before and cleared after the superclass call, so a checked-change listener fired
        // synchronously inside it sees true, while setChecked called from code sees false.
        mIsUserTriggered = true;
        boolean result = super.onTouchEvent(event);
        mIsUserTriggered = false;

        return result;
    }

    @Override
    public boolean performClick() {
        mIsUserTriggered = true;
        boolean result = super.performClick();
        mIsUserTriggered = false;

        return result;
    }

    @Override
    public void setChecked(boolean checked) {
        // The superclass updates the state first; brandSelf then uses the checked argument rather
        // than isChecked.
        super.setChecked(checked);
        brandSelf(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setDrawableAlphas();
    }

    private void setDrawableAlphas() {
        if (getThumbDrawable() != null) {
            getThumbDrawable().setAlpha(getAlphaForControlState());
        }
        if (getTrackDrawable() != null) {
            getTrackDrawable().setAlpha(getAlphaForControlState());
        }
    }

    private int getAlphaForControlState() {
        // 255 is fully opaque; 128 is about half.
        return isEnabled() ? 255 : 128;
    }

    public boolean isUserTriggered() {
        return mIsUserTriggered;
    }
}
