package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartTrackingPhoneResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a request to start device tracking.
 */
public class StartTrackingPhoneRequest extends BaseTokenRequest<StartTrackingPhoneResponse>
{
    /**
     * Creates a request to track a client device.
     * @param customerId the customer ID for whom to track a device
     * @param contactDescription the description sent as the device name
     */
    public StartTrackingPhoneRequest(int customerId, String contactDescription)
    {
        super(customerId);
        // The contact description is sent under the key "DeviceName".
        setPostData("DeviceName", contactDescription);
    }

    /**
     * Both the parser and the response type come from the shared webservice package, not the
     * geoservices one.
     */
    @Override
    protected StartTrackingPhoneResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new StartTrackingPhoneResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "StartTrackingPhone";
    }

}
