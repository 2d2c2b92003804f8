package com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * Spinner of a dropdown device setting row. Thin subclass that only forwards each constructor to
 * AppCompatSpinner, so layouts can name this type.
 */
public class DropdownSettingSpinner extends AppCompatSpinner {

    public DropdownSettingSpinner(Context context) {
        super(context);
    }

    public DropdownSettingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropdownSettingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
