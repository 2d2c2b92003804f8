package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to get all geo-fences for a customer.
 *
 */
public class GetAllFencesForCustomerRequest extends BaseTokenRequest<GetAllFencesForCustomerResponse>
{
    /**
     * Creates a request to get all geo-fences for the customer given by customerId
     * @param customerId the ID of the customer whose geo-fences to get
     */
    public GetAllFencesForCustomerRequest(int customerId)
    {
        // No fields beyond the customer ID are needed; the server returns every fence for that
        // customer.
        super(customerId);
    }

    /**
     * The fence list is read from the "gfl" node by GetAllFencesForCustomerResponseParser; when
     * that node is absent the list stays null.
     */
    @Override
    protected GetAllFencesForCustomerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException,
                                                                                      IOException
    {
        return new GetAllFencesForCustomerResponseParser().parse(parser);
    }

    /**
     * The action name must match the server call exactly.
     */
    @Override
    protected String getAction() {
        return "GetAllFencesForCustomer";
    }
}
