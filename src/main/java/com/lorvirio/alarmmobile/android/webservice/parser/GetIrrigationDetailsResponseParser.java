/*
 * Turns the irrigation details reply rooted at "gidr" into a GetIrrigationDetailsResponse. Root
 * attributes are left to the base class, and the "icl" child is parsed by
 * IrrigationControllerItemListParser into the controller list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetIrrigationDetailsResponseParser extends BaseResponseParser<GetIrrigationDetailsResponse> {

    @Override
    protected GetIrrigationDetailsResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetIrrigationDetailsResponse response = new GetIrrigationDetailsResponse();
        parseResponse("gidr", response , parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetIrrigationDetailsResponse response, final XmlPullParser parser){
        // Only delegates, so the attributes read are those of the base class.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetIrrigationDetailsResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "icl":
                // If the reply has no "icl" child, setIrrigationControllerList is never called
                // from here.
                response.setIrrigationControllerList(new IrrigationControllerItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
