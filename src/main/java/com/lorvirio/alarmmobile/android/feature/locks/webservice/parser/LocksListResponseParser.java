/*
 * Parses the lock list reply. The base parser walks the "llr" root and calls parseInnerNode for
 * each inner element. For a "lil" element this class gives that subtree to LockItemListParser and
 * stores the result on the response. Any other element name goes back to the base handling, so
 * shared response nodes are treated as in other parsers.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocksListResponseParser extends BaseResponseParser<GetLocksListResponse>
{
    @Override
    protected GetLocksListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetLocksListResponse response = new GetLocksListResponse();
        parseResponse("llr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetLocksListResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String elementName, GetLocksListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (elementName)
        {
            case "lil":
                // A new item parser is made for each "lil" element it meets, so no parser state
                // carries over between them.
                LockItemListParser lockItemParser = new LockItemListParser();
                response.setLocksList(lockItemParser.parse(parser));
                break;
            default:
                // Element names not known here are passed to the base implementation.
                super.parseInnerNode(elementName, response, parser);
                break;
        }
    }
}
