/*
 * Turns the event history reply rooted at "ehr" into a GetEventHistoryResponse. Root attributes go
 * through the base class unchanged. The "ehis" child is parsed by EventHistoryItemListParser into
 * the history item list, and any other child goes to the inherited parseInnerNode.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryResponseParser extends BaseResponseParser<GetEventHistoryResponse> {

    @Override
    protected GetEventHistoryResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetEventHistoryResponse response = new GetEventHistoryResponse();
        parseResponse("ehr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetEventHistoryResponse response, final XmlPullParser parser){
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetEventHistoryResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "ehis":
                // A new list parser is made per "ehis" element. If the element appears twice,
                // setHistoryItems is called again with the later list.
                response.setHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
