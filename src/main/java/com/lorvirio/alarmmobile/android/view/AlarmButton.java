/*
 * Keeps AppCompatButton's tinting and compat behaviour under an app type name, adding nothing of
 * its own.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Thin subclass that only forwards each constructor to AppCompatButton, so layouts can name this
 * type.
 */
public class AlarmButton extends AppCompatButton {

    public AlarmButton(Context context) {
        // The three constructors match those the layout inflater and code use; attrs and
        // defStyleAttr are handled by the superclass.
        super(context);
    }

    public AlarmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
