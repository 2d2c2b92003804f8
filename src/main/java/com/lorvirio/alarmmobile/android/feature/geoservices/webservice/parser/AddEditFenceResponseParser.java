/*
 * Builds an AddEditFenceResponse from XML. The inherited parseResponse handles the element named
 * aefr, and this class adds the response's own success flag and error message to the inherited
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEditFenceResponseParser extends BaseResponseParser<AddEditFenceResponse> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected AddEditFenceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AddEditFenceResponse response = new AddEditFenceResponse();
        parseResponse("aefr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddEditFenceResponse response, XmlPullParser parser) {
        // Inherited attribute handling runs before the two fields specific to this response.
        super.parseAttributes(response, parser);

        String success = parser.getAttributeValue(null, "s");
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing or
        // different value reads as false.
        response.setSuccess(Boolean.parseBoolean(success));

        String errorMessage = parser.getAttributeValue(null, "em");
        // Stays null when the em attribute is absent.
        response.setErrorMessage(errorMessage);
    }
}
