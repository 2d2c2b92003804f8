package com.lorvirio.alarmmobile.android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Use this class to wrap an action that either must be debounced or throttled (e.g. you don't want to execute
 * an action based on every possible value before the user desires something) and execute the action only after
 * some time has passed without ANY debounceable values sent. Note that this uses the system wall clock,
 * so it is sensitive to any changes in system time.
 */
public class Debouncer<T> {

    /**
     * Callbacks arrive on whatever thread the handler posts to for onDebounced, but
     * onDebounceValueScheduled runs on the caller's thread.
     */
    public interface DebouncerListener<T> {

        /**
         * Triggered when a new debounceable value is supplied to the debouncer. Notably, this
         * is triggered every time debounce() is called.
         */
        void onDebounceValueScheduled();

        /**
         * Triggered when AFTER a new debounceable value is supplied to the debouncer. Notably, this
         * is triggered each time debounce is called, and only when debounce is called that last time
         * for >= min interval time ago.
         * @param value The value to be debounced.
         * */
        void onDebounced(@NonNull T value);
    }

    /**
     * Last value supplied to the function.
     * */
    private T mLastValue;

    /**
     * All scheduling and cancelling passes through this handler, so the debounced action runs on
     * its thread.
     */
    @NonNull
    private final MVPHandler mHandler;

    /**
     * Last time at which a debounceable value was supplied.
     * */
    private long mCurrentTime;

    /**
     * Second last time at which a debounceable value was supplied.
     * */
    private long mPreviousTime;

    /**
     * Minimum amount of time that must elapse between normally valid debounce
     * attempts for the function to be executed. This ensures that no
     * debounceable value is executed that lies within the min interval period from any other
     * value.
     */
    private final long mMinimumInterval;

    /**
     * May be null; then debounce() still schedules the task, but nothing is reported.
     */
    @Nullable
    private final DebouncerListener<T> mDebouncerListener;

    @NonNull
    private final Runnable mDebouncingTask;

    /**
     *
     * @param handler Handler used to post the debouncing task.
     * @param debouncerListener Listener for events. Specifically, providing an action to be debounced.
     * @param minimumInterval Time in milliseconds between most recent valid event that can be accepted and
     *                        the end of debouncing event period.
     *                        For example, if you enter 5s, then 5s after your last valid event
     *                        the debouncer will run.
     */
    public Debouncer(@NonNull MVPHandler handler, @Nullable final DebouncerListener<T> debouncerListener,
                     long minimumInterval) {
        mHandler = handler;
        mMinimumInterval = minimumInterval;
        mLastValue = null;
        mCurrentTime = 0;
        mPreviousTime = 0;
        mDebouncerListener = debouncerListener;
        // A single Runnable instance is reused so removeCallbacks can find and cancel whatever
        // this debouncer has posted.
        mDebouncingTask = new Runnable() {
            @Override
            public void run() {
                // mLastValue is null only before the first debounce() call, so this guard also
                // covers a task that runs without any value.
                if(mLastValue != null && mDebouncerListener != null) {
                    mDebouncerListener.onDebounced(mLastValue);
                }
            }
        };
    }

    /**
     * Every time you want to attempt to debounce the function,
     * call this. Note T must be set to some form of class (e.g. Boolean, Double, etc), in order for this debouncer
     * to execute properly. Though primitive data types are auto boxed into their object data type equivalents,
     * because we're checking if the value that we're debouncing is null or not, if it runs the execute prematurely.
     * @param value Instance of value to debounce. Cannot be null.
     */
    public void debounce(@NonNull T value) {
        // The value is stored before any scheduling, so the pending task always reports the newest
        // value, never the one that scheduled it.
        mLastValue = value;
        // Shifting the old timestamp first lets the gap to the previous call be measured; on the
        // first call mPreviousTime is 0, so the gap is the whole epoch time and nothing is
        // removed.
        mPreviousTime = mCurrentTime;
        mCurrentTime = System.currentTimeMillis();
        if(mDebouncerListener != null) {
            mDebouncerListener.onDebounceValueScheduled();
        }
        // If the event was triggered too soon after the previous, clear the previous event to prevent
        // overfiring of the function.
        if (mCurrentTime - mPreviousTime < mMinimumInterval) {
            // When the gap is at least the interval, the earlier task is not removed here; it has
            // usually already run, but it still fires if it is pending.
            mHandler.removeCallbacks(mDebouncingTask);
        }
        // Now we simply set the desired event to occur after the minimum interval length since the
        // function call. If this value no longer matches the true value (because the user
        // input a new value), the effects of this event will be superceded by a later fired one.
        mHandler.postDelayed(mDebouncingTask, mMinimumInterval);
    }

}
