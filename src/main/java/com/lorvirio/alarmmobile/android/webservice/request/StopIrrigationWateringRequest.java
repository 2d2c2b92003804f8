/*
 * Builds the request that stops watering on an irrigation controller under the
 * "StopIrrigationWatering" action. Only the controller id is posted, and the reply is read by a
 * new response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StopIrrigationWateringResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls StopIrrigationWatering to stop running zones.
 */
public class StopIrrigationWateringRequest extends BaseTokenRequest<StopIrrigationWateringResponse>
{
    /**
     * The usid goes to the base constructor before any field is posted, and controllerId is sent
     * as decimal text.
     */
    public StopIrrigationWateringRequest(int usid, int controllerId)
    {
        super(usid);
        setPostData("ControllerId", Integer.toString(controllerId));
    }

    @Override
    protected StopIrrigationWateringResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh parser is created for each reply.
        StopIrrigationWateringResponseParser responseParser = new StopIrrigationWateringResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "StopIrrigationWatering";
    }
}
