/*
 * Builds the request that switches an irrigation controller on or off under the
 * "TurnOnOffIrrigationController" action. It posts the controller id and the desired status as
 * decimal text. The reply is read by a new response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TurnOnOffIrrigationControllerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turn irrigation controller on/off request
 */
public class TurnOnOffIrrigationControllerRequest extends BaseTokenRequest<TurnOnOffIrrigationControllerResponse>
{

    /**
     * Request constructor for TurnOnOffIrrigationController
     * @param usid session id
     * @param controllerId id of device
     * @param desiredStatus desired controller status
     */
    public TurnOnOffIrrigationControllerRequest(int usid, int controllerId, int desiredStatus)
    {
        super(usid);
        setPostData("ControllerId", Integer.toString(controllerId));
        // desiredStatus is sent exactly as the int given; the value is not checked or mapped here.
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
    }

    @Override
    protected TurnOnOffIrrigationControllerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is created for every reply, so separate responses share no parse state.
        TurnOnOffIrrigationControllerResponseParser responseParser = new TurnOnOffIrrigationControllerResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "TurnOnOffIrrigationController";
    }
}
