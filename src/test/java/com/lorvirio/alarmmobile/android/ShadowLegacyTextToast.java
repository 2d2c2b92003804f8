/*
 * Shadows Toast.makeText so that, for an app whose targetSdkVersion is 29 or lower, each text
 * toast gets a TextView holding its text, on top of the toast Robolectric builds and records.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A device gives apps targeting Android 10 or lower a text toast with a view, as this app targets;
 * Robolectric's text toasts have none, and BaseActivity.isToastStillRunning reads the view of the
 * last toast it showed.
 */
@Implements(Toast.class)
public class ShadowLegacyTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // 29 is Android 10, the highest level that gets the view; above it the toast keeps no
        // view, as Robolectric builds it.
        if (context.getApplicationInfo().targetSdkVersion <= 29) {
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        // Resolves the string and goes through the text overload, so toasts made from a resource
        // also get the view.
        return makeText(context, context.getString(resId), duration);
    }
}
