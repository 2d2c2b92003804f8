/*
 * Receives touch events, with whether child views handled them, and supplies its view.
 */
package com.lorvirio.alarmmobile.android.view;

import android.view.MotionEvent;
import android.view.View;

public interface TouchEventObserver {
    void onTouchEvent(MotionEvent ev, boolean isHandledByChildren);
    View getView ();
}
