// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher, not served by any reachable registry): a job: the JobService to run, its tag and when to run it.
package com.firebase.jobdispatcher;

public final class Job {

    private final Class<? extends JobService> mService;
    private final String mTag;
    private final boolean mRecurring;
    private final int mLifetime;
    private final JobTrigger mTrigger;
    private final boolean mReplaceCurrent;
    private final RetryStrategy mRetryStrategy;
    private final int[] mConstraints;

    private Job(Builder builder) {
        mService = builder.mService;
        mTag = builder.mTag;
        mRecurring = builder.mRecurring;
        mLifetime = builder.mLifetime;
        mTrigger = builder.mTrigger;
        mReplaceCurrent = builder.mReplaceCurrent;
        mRetryStrategy = builder.mRetryStrategy;
        mConstraints = builder.mConstraints;
    }

    Class<? extends JobService> getService() {
        return mService;
    }

    String getTag() {
        return mTag;
    }

    boolean isRecurring() {
        return mRecurring;
    }

    JobTrigger getTrigger() {
        return mTrigger;
    }

    boolean shouldReplaceCurrent() {
        return mReplaceCurrent;
    }

    public static final class Builder {

        private Class<? extends JobService> mService;
        private String mTag;
        private boolean mRecurring;
        private int mLifetime = Lifetime.UNTIL_NEXT_BOOT;
        private JobTrigger mTrigger = Trigger.executionWindow(0, 0);
        private boolean mReplaceCurrent;
        private RetryStrategy mRetryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] mConstraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            mRecurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            mLifetime = lifetime;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            mTrigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            mReplaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            mRetryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            mConstraints = constraints;
            return this;
        }

        /**
         * The library's build() validates the job and throws when, for example, service or tag is
         * missing; this one checks nothing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
