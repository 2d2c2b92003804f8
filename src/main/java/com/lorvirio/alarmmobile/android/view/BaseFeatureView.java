/*
 * Abstract LinearLayout base for feature views: subclasses implement build, update and
 * setDeviceAdapter, which takes an OpenCloseFeatureViewAdapter, while the four constructors only
 * pass their arguments to LinearLayout. The order in which build and update are called is left to
 * callers.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.OpenCloseFeatureViewAdapter;

public abstract class BaseFeatureView extends LinearLayout {

    public abstract void build();

    public abstract void update();

    public abstract void setDeviceAdapter(OpenCloseFeatureViewAdapter openCloseFeatureViewAdapter);

    public BaseFeatureView(Context context) {
        super(context);
    }


    public BaseFeatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
