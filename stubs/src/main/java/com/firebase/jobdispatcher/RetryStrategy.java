// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): how a failed job is retried (only the value the app uses).
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
