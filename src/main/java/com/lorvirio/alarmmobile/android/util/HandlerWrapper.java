/*
 * Adapts an Android Handler to the MVPHandler interface by passing each call on unchanged, so code
 * written against MVPHandler runs its posts on that Handler's thread.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;

/**
 * MVPHandler that posts to a real Android Handler.
 */
public class HandlerWrapper implements MVPHandler
{
    private final Handler mHandler;

    public HandlerWrapper(Handler handler)
    {
        mHandler = handler;
    }

    @Override
    public boolean post(Runnable r)
    {
        return mHandler.post(r);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMilliseconds)
    {
        return mHandler.postDelayed(r, delayMilliseconds);
    }

    @Override
    public void removeCallbacks(Runnable r)
    {
        mHandler.removeCallbacks(r);
    }
}
