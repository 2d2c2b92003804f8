/*
 * Holds one response with a validity flag that starts true and is only cleared by invalidate.
 */
package com.lorvirio.alarmmobile.android.util;

/**
 * One cached response. Invalidating marks the data as out of date; the data stays readable until
 * a newer response replaces the item.
 */
class ResponseCacheItem<T>
{
    private final T mData;
    private boolean mIsValid;

    ResponseCacheItem(T data)
    {
        mData = data;
        mIsValid = true;
    }

    T getData()
    {
        return mData;
    }

    void invalidate()
    {
        mIsValid = false;
    }
}
