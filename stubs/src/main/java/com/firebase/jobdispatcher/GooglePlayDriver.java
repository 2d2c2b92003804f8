// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): the driver. This stand-in schedules on the main thread's Handler: when a job's execution
// window opens it starts the job's JobService with startService (again each period for a
// recurring job). Constraints, lifetime and retry strategy are not looked at.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {

    private static final int SCHEDULE_RESULT_SUCCESS = 0;
    private static final int CANCEL_RESULT_SUCCESS = 0;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mScheduledJobs = new HashMap<>();

    public GooglePlayDriver(Context context) {
        mContext = context;
    }

    @Override
    public int schedule(final Job job) {
        synchronized (mScheduledJobs) {
            Runnable current = mScheduledJobs.get(job.getTag());
            if (current != null) {
                if (!job.shouldReplaceCurrent()) {
                    return SCHEDULE_RESULT_SUCCESS;
                }
                mHandler.removeCallbacks(current);
            }

            // Only the window start is used, as first delay and as period: executionWindow(60,
            // 120) runs at 60 s and, when recurring, every 60 s after that. The library may run
            // the job anywhere in the window and repeats it with the window end as the period.
            final long delayMillis = job.getTrigger().getWindowStart() * 1000L;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    synchronized (mScheduledJobs) {
                        if (job.isRecurring()) {
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            mScheduledJobs.remove(job.getTag());
                        }
                    }
                    Intent intent = new Intent(mContext, job.getService());
                    intent.putExtra(JobService.EXTRA_TAG, job.getTag());
                    mContext.startService(intent);
                }
            };
            mScheduledJobs.put(job.getTag(), run);
            mHandler.postDelayed(run, delayMillis);
        }
        return SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        synchronized (mScheduledJobs) {
            for (Runnable run : mScheduledJobs.values()) {
                mHandler.removeCallbacks(run);
            }
            mScheduledJobs.clear();
        }
        return CANCEL_RESULT_SUCCESS;
    }
}
