/*
 * Extends the shared response attribute parsing so that every camera response parser also reads
 * "crs" into the response, after the base attributes are set.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Adds the camera request status to the shared response attributes.
 */
public abstract class BaseCameraResponseParser<T extends BaseCameraResponse> extends BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // 0 is the success status the callers test for; a missing "crs" reads as 0.
        response.setCameraRequestStatus(getInteger(parser, "crs", 0));
    }
}
