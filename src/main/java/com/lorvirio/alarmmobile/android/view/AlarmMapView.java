/*
 * Gives layouts an app-named MapView with no added behaviour.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * Thin subclass that only forwards each constructor to MapView, so layouts can name this type.
 */
public class AlarmMapView extends MapView {

    public AlarmMapView(Context context) {
        // As with any MapView, the owner must still forward lifecycle calls such as onCreate and
        // onResume, or no map is shown.
        super(context);
    }

    public AlarmMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
