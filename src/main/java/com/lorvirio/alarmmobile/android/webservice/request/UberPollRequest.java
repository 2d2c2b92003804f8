/*
 * Builds a poll request under the "UberPoll" action that always asks for home view data. The reply
 * is parsed by a new poll response parser, and the request reports itself as synchronous.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.UberPollResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UberPollRequest extends BaseTokenRequest<UberPollResponse>
{
    /**
     * UberPollRequest constructor. Always asks for home view data to be included.
     */
    public UberPollRequest(int usid)
    {
        super(usid);

        // The flag is fixed to "true", and no constructor argument can turn it off.
        setPostData("ShouldIncludeHomeViewData", Boolean.toString(true));
    }

    /**
     * Parse response XML.
     */
    @Override
    protected UberPollResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        UberPollResponseParser responseParser = new UberPollResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * @return Alarm.com action to execute.
     */
    @Override
    protected String getAction()
    {
        return "UberPoll";
    }

    /**
     * Returns true unconditionally, so every poll request is reported as synchronous.
     */
    @Override
    public boolean isSynchronous()
    {
        return true;
    }
}
