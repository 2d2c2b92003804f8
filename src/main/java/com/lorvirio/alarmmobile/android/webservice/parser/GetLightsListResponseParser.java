/*
 * Parses the lights list reply rooted at "llr" into a GetLightsListResponse. Two child lists are
 * recognised: "lil" for single lights, parsed by LightItemListParser from the lights feature
 * package, and "gil" for light groups, parsed by LightGroupItemListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLightsListResponseParser extends BaseResponseParser<GetLightsListResponse> {


    @Override
    protected GetLightsListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetLightsListResponse response = new GetLightsListResponse();
        parseResponse("llr", response , parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetLightsListResponse response, final XmlPullParser parser){
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetLightsListResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "lil":
                // Each "lil" element gets its own LightItemListParser reading from the shared
                // XmlPullParser.
                response.setLightItems(new LightItemListParser().parse(parser));
                break;
            case "gil":
                response.setLightGroupItems(new LightGroupItemListParser().parse(parser));
                break;
            // Each child is matched on its own name, so this switch does not depend on whether
            // "lil" or "gil" comes first; unknown names go to the base handler.
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
