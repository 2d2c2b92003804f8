/*
 * A check box that only forwards each of the three standard view constructors to
 * AppCompatCheckBox, adding no fields, state or behaviour of its own.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class AlarmCheckBox extends AppCompatCheckBox {

    public AlarmCheckBox(Context context) {
        super(context);
    }

    public AlarmCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
