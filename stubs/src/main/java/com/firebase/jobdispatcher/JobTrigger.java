// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): when a job may run: a window in seconds from scheduling (or from the last run).
package com.firebase.jobdispatcher;

public class JobTrigger {

    private final int mWindowStart;
    private final int mWindowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }

    int getWindowStart() {
        return mWindowStart;
    }
}
