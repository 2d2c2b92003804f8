package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.AddEditFenceResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to add or edit a geo-fence for a customer.
 *
 */
public class AddEditFenceRequest extends BaseTokenRequest<AddEditFenceResponse>
{
    /**
     * Create a request to add or edit a geofence for a customer.
     * @param customerId the ID of the customer this fence is for
     * @param fenceId the ID of the geofence
     * @param fenceName the name of the geo-fence
     * @param centerLatitude the latitude of the center
     * @param centerLongitude the longitude of the center
     * @param insideRadius the inside radius of the fence
     */
    public AddEditFenceRequest(int customerId, long fenceId, String fenceName, double centerLatitude,
                               double centerLongitude, int insideRadius)
    {
        // The fence fields are sent as decimal strings alongside the customer ID set by the base
        // request; a null fenceName is passed straight through to the post data.
        super(customerId);
        setPostData("FenceId", Long.toString(fenceId));
        setPostData("FenceName", fenceName);
        setPostData("CenterLatitude", Double.toString(centerLatitude));
        setPostData("CenterLongitude", Double.toString(centerLongitude));
        setPostData("InsideRadius", Integer.toString(insideRadius));
    }

    /**
     * The response body is handed to AddEditFenceResponseParser, so its success flag and error
     * message come only from that parser.
     */
    @Override
    protected AddEditFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AddEditFenceResponseParser().parse(parser);
    }

    /**
     * The action name selects the server call and must match it exactly.
     */
    @Override
    protected String getAction() {
        return "AddEditFence";
    }
}
