// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): conditions a job waits for (only the value the app uses).
package com.firebase.jobdispatcher;

public final class Constraint {

    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
