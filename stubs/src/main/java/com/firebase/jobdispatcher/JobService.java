// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): the Service that runs a job. The driver starts it with startService; onStartJob runs on
// the main thread, and the service stops once the job returns false or calls jobFinished.
// needsReschedule is not acted on: this stand-in does not retry.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    public abstract boolean onStartJob(JobParameters job);

    /**
     * Nothing here ever calls onStopJob, which the library calls when a running job must be
     * stopped early.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters(intent.getStringExtra(EXTRA_TAG), startId);
        // False means no work is left running.
        if (!onStartJob(job)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf(job.getStartId());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
