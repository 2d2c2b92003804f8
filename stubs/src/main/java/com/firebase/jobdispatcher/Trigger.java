// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): makes job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // No checks here; the library throws IllegalArgumentException for a negative start or an
        // end below the start.
        return new JobTrigger(windowStart, windowEnd);
    }
}
