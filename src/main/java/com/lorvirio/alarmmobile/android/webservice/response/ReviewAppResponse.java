package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to an app review; it carries only the shared response fields.
 */
public class ReviewAppResponse extends BaseResponse
{
}
