// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): how long a scheduled job lasts (only the value the app uses).
package com.firebase.jobdispatcher;

public final class Lifetime {

    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
