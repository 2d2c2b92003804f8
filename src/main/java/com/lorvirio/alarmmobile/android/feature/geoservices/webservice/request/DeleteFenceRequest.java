package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.DeleteFenceResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to delete a customer's geo-fence.
 *
 */
public class DeleteFenceRequest extends BaseTokenRequest<DeleteFenceResponse>
{
    /**
     * Create a request to delete a customer's geo-fence
     * @param customerId the ID of the customer whose fence to delete
     * @param fenceId the ID of the geofence to delete
     */
    public DeleteFenceRequest(int customerId, long fenceId)
    {
        // Only the fence ID is added; the customer comes from the base token request.
        super(customerId);
        setPostData("FenceId", Long.toString(fenceId));
    }

    /**
     * The parsed response has no fields of its own beyond those of BaseResponse.
     */
    @Override
    protected DeleteFenceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteFenceResponseParser().parse(parser);
    }

    /**
     * The action name must match the server call exactly.
     */
    @Override
    protected String getAction() {
        return "DeleteFence";
    }
}
