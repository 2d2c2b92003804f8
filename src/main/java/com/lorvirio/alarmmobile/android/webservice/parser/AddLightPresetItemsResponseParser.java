/*
 * Builds an AddLightPresetItemsResponse by handing a new object and its root element name alpisr
 * to the inherited parseResponse, then returns it.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddLightPresetItemsResponseParser extends BaseResponseParser<AddLightPresetItemsResponse> {

    @Override
    protected AddLightPresetItemsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AddLightPresetItemsResponse response = new AddLightPresetItemsResponse();

        parseResponse("alpisr", response, parser);

        return response;
    }
}
