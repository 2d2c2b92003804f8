// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): what a JobService is told about the job it runs.
package com.firebase.jobdispatcher;

/**
 * Only the tag is public; the library's JobParameters is an interface with more getters.
 */
public class JobParameters {

    private final String mTag;
    private final int mStartId;

    JobParameters(String tag, int startId) {
        mTag = tag;
        mStartId = startId;
    }

    public String getTag() {
        return mTag;
    }

    int getStartId() {
        return mStartId;
    }
}
