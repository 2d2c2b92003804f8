/*
 * Holds at most one response object per response class for the session, in a concurrent map keyed
 * by the class's canonical name, so calls from different threads need no extra locking.
 * cacheResponse files an entry under the response's runtime class, and getCachedResponse looks it
 * up by the class the caller names, casting it back to that type. A later response of the same
 * class replaces the earlier one. Entries can be invalidated in place, removed one at a time, or
 * all dropped at once.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches responses, keyed by their class name.
 *
 */
class PersistentCache {

    /*
     * Map to cache responses for the current session.
     */
    @SuppressWarnings("rawtypes")
    private ConcurrentHashMap<String, ResponseCacheItem<?>> mResponseCache;

    PersistentCache() {
        super();

        AlarmLogger.i("Cache initialized");

        mResponseCache = new ConcurrentHashMap<String, ResponseCacheItem<?>>();
    }

    /**
     * Caches response data.
     *
     * @param newResponse Response data to cache.
     */
    public <T extends BaseResponse> void cacheResponse(T newResponse) {

        if (newResponse != null) {
            AlarmLogger.v("Caching new " + newResponse.getClass().getCanonicalName());
            // The key comes from the runtime class, so an instance of a subclass is stored under
            // the subclass name and is not found by a lookup using its parent class.
            mResponseCache.put(newResponse.getClass().getCanonicalName(), new ResponseCacheItem<T>(newResponse));
        } else {
            AlarmLogger.v("Trying to cache null object.");
        }
    }

    /**
     * Gets a cached response. Returns null if one is not found or the cached data has the wrong type.
     *
     * @param requestClass The request to check for.
     * @return The cached response.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseResponse> T getCachedResponse(Class<T> requestClass) {

        T ret = null;

        ResponseCacheItem<?> item = mResponseCache.get(requestClass.getCanonicalName());

        if (item != null) {
            try {
                AlarmLogger.v("Returning cached " + requestClass.getCanonicalName());
                // Class.cast is a checked cast, so a type mismatch surfaces here as a
                // ClassCastException, which is logged, and the method then returns null.
                ret = requestClass.cast(item.getData());
            }
            catch (ClassCastException ex) {
                AlarmLogger.w(ex, "Invalid cached response");
            }
        }

        return ret;
    }

    /**
     * Returns whether the cached response should be refreshed. Always true.
     *
     * @param requestClass The request to check for.
     * @return Whether the cached response should be refreshed.
     */
    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> requestClass) {
        return true;
    }

    /**
     * Clears a given response cache.
     *
     * @param requestClass The request to delete the cache entry for.
     */
    public <T extends BaseResponse> void clearCachedResponse(Class<T> requestClass) {
        if (mResponseCache.get(requestClass.getCanonicalName()) != null) {
            AlarmLogger.v("Clearing cache for new " + requestClass.getCanonicalName());
            // The get and remove together are not atomic, but removing a key that is already gone
            // does nothing, so a concurrent removal in between only skips the log line.
            mResponseCache.remove(requestClass.getCanonicalName());
        }
    }

    /**
     * Invalidates a given response cache.
     *
     * @param responseClass The request to invalidate
     */
    <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseClass) {

        ResponseCacheItem<?> item = mResponseCache.get(responseClass.getCanonicalName());

        if (item != null) {
            // The entry stays in the map, unlike clearCachedResponse, which removes it.
            item.invalidate();
        }
    }
    /**
     * Clears all cache.
     */
    void clearCache() {
        mResponseCache.clear();
    }

}
