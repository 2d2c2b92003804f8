package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.PauseUnpauseTrackingResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request which seeks to pause or unpause geo-fencing
 *
 */
public class PauseUnpauseTrackingRequest extends BaseGeoFenceRequest<PauseUnpauseTrackingResponse>
{
    /**
     * Creates a request which seeks to pause or unpause geo-fencing
     * @param deviceId the ID of the device
     * @param username the username to use for authorization
     * @param password the password to use for authorization
     * @param customerId the ID of customer to pause or unpause
     * @param pause true to pause, false to unpause
     */
    public PauseUnpauseTrackingRequest(String deviceId, String username, String password, int customerId, boolean pause)
    {
        super(deviceId, username, password);
        // The customer ID goes in the post data here because this request authenticates with
        // device credentials, not a customer token.
        setPostData("CustomerId", Integer.toString(customerId));
        // Boolean.toString sends "true" to pause and "false" to unpause.
        setPostData("Pause", Boolean.toString(pause));
    }

    /**
     * The action name must match the server call exactly.
     */
    @Override
    protected String getAction() {
        return "PauseUnpauseTracking";
    }

    @Override
    protected PauseUnpauseTrackingResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new PauseUnpauseTrackingResponseParser().parse(parser);
    }
}
