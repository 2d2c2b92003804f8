package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.duolingo.open.rtlviewpager.RtlViewPager;

/**
 * RTL Viewpager which applies the app's layout direction when it is created.
 */
public class AlarmRTLViewPager extends RtlViewPager {

    /**
     * Both constructors call init so the layout direction is applied whether built in code or
     * inflated from XML.
     */
    public AlarmRTLViewPager(Context context) {
        super(context);
        init();
    }

    public AlarmRTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Calls the superclass handler directly with the app's direction from RTLUtil instead of
     * waiting for the framework to report one.
     */
    private void init() {
        // Apply the current layout direction right after construction.
        super.onRtlPropertiesChanged(RTLUtil.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
