/*
 * Wraps the system Vibrator, looked up once at construction, and fires a fixed 50 ms pulse on each
 * vibrate call.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Gives the short vibration that confirms a key press or a push-to-talk touch.
 */
public class AdcVibrator
{
    private static final long VIBRATION_DURATION_MS = 50;

    private final Vibrator mVibrator;

    public AdcVibrator(Context context)
    {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate()
    {
        // Devices without a vibrator give no service or report none; the press then goes on silently.
        if (mVibrator != null && mVibrator.hasVibrator())
        {
            // The call needs the VIBRATE permission in the app manifest.
            mVibrator.vibrate(VIBRATION_DURATION_MS);
        }
    }
}
