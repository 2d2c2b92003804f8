/*
 * Shows a busy state during polling. startPolling makes the overlay views visible but transparent,
 * then posts a runnable to the main thread that shows and animates the progress bar and tints the
 * overlays. stopPolling hides the overlays, cancels a runnable that has not yet run and hides the
 * bar, so each start should be paired with a stop.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;

public class AudioPollingAnimationHelper {

    private Handler mPollingAnimationHandler;
    private Runnable mPollingAnimationRunnable;

    private IndeterminateProgressBarView mPollingProgressBar;
    private View[] mPollingOverlayViews;

    public AudioPollingAnimationHelper(IndeterminateProgressBarView pollingProgressBar, View... pollingOverlays) {

        mPollingProgressBar = pollingProgressBar;
        mPollingOverlayViews = pollingOverlays;

        // Bound to the main looper, so the posted runnable always runs on the UI thread.
        mPollingAnimationHandler = new Handler(Looper.getMainLooper());

        mPollingAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                mPollingProgressBar.setVisibility(View.VISIBLE);
                mPollingProgressBar.startAnimation(true);
                if (mPollingOverlayViews != null)
                    for (View overlay : mPollingOverlayViews)
                        overlay.setBackgroundResource(R.color.audio_overlay);
            }
        };
    }

    public void startPolling(boolean wait) {
        if (mPollingOverlayViews != null)
            for (View overlay : mPollingOverlayViews) {
                overlay.setBackgroundResource(R.color.transparent);
                overlay.setVisibility(View.VISIBLE);
            }

        // A zero delay still defers the work to a later main-thread message, so the transparent
        // overlays appear first and stopPolling can cancel the runnable before it runs.
        mPollingAnimationHandler.postDelayed(mPollingAnimationRunnable, 0L);
    }

    public void stopPolling() {
        if (mPollingOverlayViews != null)
            for (View overlay : mPollingOverlayViews)
                overlay.setVisibility(View.GONE);

        mPollingAnimationHandler.removeCallbacks(mPollingAnimationRunnable);
        mPollingProgressBar.setVisibility(View.INVISIBLE);
        mPollingProgressBar.stopAnimation();
    }
}
