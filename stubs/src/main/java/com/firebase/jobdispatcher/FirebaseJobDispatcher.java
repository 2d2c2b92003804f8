// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): builds jobs and hands them to the driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver mDriver;

    public FirebaseJobDispatcher(Driver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Schedules the job, throwing if the driver refuses it.
     */
    public void mustSchedule(Job job) {
        // Unlike the library, nothing is validated first, and a refusal throws
        // IllegalStateException rather than ScheduleFailedException.
        int result = mDriver.schedule(job);
        if (result != 0) {
            throw new IllegalStateException("Job " + job.getTag() + " could not be scheduled: " + result);
        }
    }

    public int cancelAll() {
        return mDriver.cancelAll();
    }
}
