/*
 * Declares post, delayed post and callback removal for Runnables, with the same signatures as
 * Android's Handler methods of those names.
 */
package com.lorvirio.alarmmobile.android.util;

public interface MVPHandler {
    boolean post(Runnable r);
    boolean postDelayed(Runnable r, long delayMilliseconds);
    void removeCallbacks(Runnable r);
}
