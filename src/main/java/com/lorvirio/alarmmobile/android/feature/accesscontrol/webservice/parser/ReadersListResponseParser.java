/*
 * Turns the reply to a readers-list call into a GetReadersListResponse. doParse hands the tag
 * acrlr to the base parseResponse. The parseInnerNode override takes the ril element itself and
 * passes every other element name to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadersListResponseParser extends BaseResponseParser<GetReadersListResponse> {
    @Override
    protected GetReadersListResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {

        GetReadersListResponse response = new GetReadersListResponse();
        parseResponse("acrlr", response, xmlParser);

        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetReadersListResponse response, XmlPullParser xmlParser)
            throws IOException, XmlPullParserException {
        switch (name) {
            case "ril":
                // A fresh ReaderItemListParser reads from the same pull parser, and its result
                // replaces whatever list the response held, so a second ril element would
                // overwrite the first.
                ReaderItemListParser readersListParser = new ReaderItemListParser();
                response.setReaderItems(readersListParser.parse(xmlParser));
                break;
            default:
                super.parseInnerNode(name, response, xmlParser); // Need to parse common items
        }
    }
}
