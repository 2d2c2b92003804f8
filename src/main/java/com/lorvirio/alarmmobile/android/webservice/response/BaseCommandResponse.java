/*
 * Base for command responses: shouldCacheResponse returns false, so BaseResponse.process never
 * caches them.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class BaseCommandResponse extends BaseResponse
{
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
