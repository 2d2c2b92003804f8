/*
 * A text view that only forwards each of its three constructors to AppCompatTextView, so wherever
 * it is used it behaves as that class does.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AlarmTextView extends AppCompatTextView {

    public AlarmTextView(Context context) {
        super(context);
    }

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
