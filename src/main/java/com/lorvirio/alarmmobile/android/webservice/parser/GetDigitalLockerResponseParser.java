/*
 * Parses the digital locker reply rooted at "gdlr" into a GetDigitalLockerResponse. Root
 * attributes are left to the base class, and the "dlil" child is turned into the item list through
 * DigitalLockerItemsListParser. Other child names go to the inherited handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDigitalLockerResponseParser extends BaseResponseParser<GetDigitalLockerResponse> {

    @Override
    protected GetDigitalLockerResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetDigitalLockerResponse response = new GetDigitalLockerResponse();
        parseResponse("gdlr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetDigitalLockerResponse response, final XmlPullParser parser){
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetDigitalLockerResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch(currentNode){
            case "dlil":
                // A new list parser is made per "dlil" element. A second "dlil" calls setItemList
                // again with the later list.
                response.setItemList(new DigitalLockerItemsListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
