/*
 * Parses the action set list reply rooted at "actnsl" into a GetActionSetsResponse. The "actns"
 * child becomes the list of action sets through ActionSetListParser, and everything else,
 * attributes included, goes through the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetActionSetsResponseParser extends BaseResponseParser<GetActionSetsResponse> {

    @Override
    protected GetActionSetsResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetActionSetsResponse response = new GetActionSetsResponse();
        parseResponse("actnsl", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetActionSetsResponse response, final XmlPullParser parser){
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetActionSetsResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "actns":
                // Only "actns" is handled here. A reply without it never calls setActionSets, so
                // the response keeps whatever its constructor set.
                response.setActionSets(new ActionSetListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
