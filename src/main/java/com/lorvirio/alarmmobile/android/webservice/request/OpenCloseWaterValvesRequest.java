/*
 * Builds the request that opens or closes water valves. StringUtils.buildIntegerList turns the
 * valve IDs into one list field, the desired status is posted as its decimal text, and
 * OpenCloseWaterValvesResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseWaterValvesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseWaterValvesRequest extends BaseTokenRequest<OpenCloseWaterValvesResponse>
{
    public OpenCloseWaterValvesRequest(int customerID, ArrayList<Integer> waterValveIDs, int openCloseWaterValveDesiredStatus, boolean addToPendingCommands)
    {
        super(customerID);
        setPostData("WaterValvesList", StringUtils.buildIntegerList(waterValveIDs));
        // The status is sent as given, so 1 becomes "1"; no range check is made here.
        setPostData("DesiredStatus", Integer.toString(openCloseWaterValveDesiredStatus));
        // Unlike the reader request, this request posts no SendPushOnTimeout field.
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    @Override
    protected OpenCloseWaterValvesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new OpenCloseWaterValvesResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "OpenCloseWaterValves";
    }

}
