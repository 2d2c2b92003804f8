package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Marks its result as never cached by overriding shouldCacheResponse to return false.
 */
public class DeleteActionSetResponse extends BaseResponse {
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
