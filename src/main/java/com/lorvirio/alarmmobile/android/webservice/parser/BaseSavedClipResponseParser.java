/*
 * Extends the shared response attribute parsing so that every saved clip response parser also
 * reads "scf" into the response, after the base attributes are set.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Adds the saved clip found flag to the shared response attributes.
 */
public abstract class BaseSavedClipResponseParser<T extends BaseSavedClipResponse> extends BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // A missing "scf" reads as false.
        response.setSavedClipFound(getBoolean(parser, "scf", false));
    }
}
