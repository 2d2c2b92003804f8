package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetUpsellOfferDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a request to get details about an upsell offer. Sets the POST parameters needed to determine which upsell offer to get
 * details about. Also receives the image in binary form as opposed to being base64 encoded.
 * 
 */
public class GetUpsellOfferDetailsRequest extends BaseRawBytesRequest<GetUpsellOfferDetailsResponse> 
{
    public GetUpsellOfferDetailsRequest(final int customerId, final int upsellOfferId) {
        super(customerId);
        
        setPostData("UpsellOfferId", Integer.toString(upsellOfferId));
    }

    @Override
    protected GetUpsellOfferDetailsResponse doParseXml(final XmlPullParser parser)
                    throws XmlPullParserException, IOException 
    {
        GetUpsellOfferDetailsResponse response = new GetUpsellOfferDetailsResponseParser().parse(parser);
        // The image arrives as raw bytes and not base64 in the XML. This throws if the parsed
        // response has no offer item.
        response.getUpsellOfferItem().setUpsellOfferImage(getRawBytes());
        return response;
    }

    @Override
    protected String getAction() 
    {
        return "GetUpsellOfferDetails";
    }

    /**
     * The base cache step is overridden so offer details are never stored.
     */
    @Override
    protected void cacheRequest(byte[] response) 
    {
        // don't cache
    }
}
