/*
 * Parses a delete-fence reply into a new DeleteFenceResponse filled by the inherited
 * parseResponse; it reads no attributes of its own.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteFenceResponseParser extends BaseResponseParser<DeleteFenceResponse> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected DeleteFenceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DeleteFenceResponse response = new DeleteFenceResponse();
        // dfr is the element name handed to the base class. There is no parseAttributes override,
        // so only inherited handling applies.
        parseResponse("dfr", response, parser);
        return response;
    }
}
