/*
 * Builds the request that fetches the thermostat list. It posts two flags: whether to force an
 * update command and whether to add that command to pending commands. The reply is parsed by the
 * thermostat-list parser. The action string is "GetThermostatsListNew", which does not match the
 * class name.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetThermostatsListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatsListRequest extends BaseTokenRequest<GetThermostatsListResponse>
{
    /**
     * Constructor for ThermostatsListRequest.
     */
    public ThermostatsListRequest(int usid, boolean forceUpdateCommand, boolean addToPendingCommands)
    {
        super(usid);

        // Both flags are sent as "true" or "false" text.
        setPostData("ForceUpdateCommand", Boolean.toString(forceUpdateCommand));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    /**
     * Parse response XML.
     */
    @Override
    protected GetThermostatsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetThermostatsListResponseParser thermostatsListParser = new GetThermostatsListResponseParser();
        return thermostatsListParser.parse(parser);
    }

    /**
     * @return Alarm.com action to execute.
     */
    @Override
    protected String getAction()
    {
        return "GetThermostatsListNew";
    }
}
