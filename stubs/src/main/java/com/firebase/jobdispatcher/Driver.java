// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): the scheduler the dispatcher hands its jobs to.
package com.firebase.jobdispatcher;

/**
 * Lacks the library's cancel(tag), isAvailable() and getValidator().
 */
public interface Driver {

    int schedule(Job job);

    int cancelAll();
}
