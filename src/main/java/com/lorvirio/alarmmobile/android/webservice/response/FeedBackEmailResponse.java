/*
 * Response type that adds nothing to BaseResponse's own fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class FeedBackEmailResponse extends BaseResponse
{
}
