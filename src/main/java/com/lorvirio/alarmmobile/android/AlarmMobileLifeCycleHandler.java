package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks app visibility by counting lifecycle events across all activities. The counters are
 * static, so this only works when one instance is registered.
 */
public class AlarmMobileLifeCycleHandler implements Application.ActivityLifecycleCallbacks
{

    private static int mResumed;
    private static int mPaused;
    private static int mStarted;
    private static int mStopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activity is being created
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activity is being destroyed
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Counts are compared, never reset. With two activities resumed and one paused, 2 > 1
        // means the app is still in the foreground.
        mResumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Activity is near death, save any state if necessary
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStopped++;
    }

    /**
     * True while more activities have started than stopped. For example, 3 started and 2 stopped
     * means one activity is still visible.
     */
    public static boolean isApplicationVisible() {
        return (mStarted > mStopped);
    }  // There is at least one app visible window.

    public static boolean isApplicationInForeground() {
        return (mResumed > mPaused);
    }  // There is at least one app window in foreground.

    /**
     * True if either check passes. Visible covers the short gap between pause and stop.
     */
    public static boolean isApplicationVisibleOrInForeground(){
        return (isApplicationVisible() || isApplicationInForeground());  // Either there is an app visible window or in foreground.
    }
}
