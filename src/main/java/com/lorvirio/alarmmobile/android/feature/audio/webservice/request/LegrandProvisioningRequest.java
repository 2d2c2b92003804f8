/*
 * Relays a message received from a controller to the service's provisioning action. The message
 * string is posted unchanged under MessageFromController. The reply is handed to the matching
 * provisioning response parser, which reads the encoded command, outcome and zone ids.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.LegrandProvisioningResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LegrandProvisioningRequest extends BaseTokenRequest<LegrandProvisioningResponse>
{
    public LegrandProvisioningRequest(int customerId, String message)
    {
        super(customerId);

        setPostData("MessageFromController", message);
    }

    @Override
    protected LegrandProvisioningResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        LegrandProvisioningResponseParser parser_ = new LegrandProvisioningResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ProvisionLegrandController";
    }
}
