/*
 * Builds the "GetAllFences" geo-fence call. The base constructor posts the device ID, username and
 * password; the second constructor can add a position, and the reply XML goes to
 * GetAllFencesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import android.location.Location;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to get all geo-fences associated with the given username and password.
 *
 */
public class GetAllFencesRequest extends BaseGeoFenceRequest<GetAllFencesResponse>
{
    public GetAllFencesRequest(String deviceId, String username, String password)
    {
        super(deviceId, username, password);
    }

    public GetAllFencesRequest(String deviceId, String username, String password, Location location)
    {
        super(deviceId, username, password);

        // With a null location the request is sent with only the credential fields, the same as
        // the first constructor.
        if (location != null)
        {
            setPostData("Latitude", Double.toString(location.getLatitude()));
            setPostData("Longitude", Double.toString(location.getLongitude()));
            // getAccuracy returns a float in meters that Double.toString widens, so an accuracy of
            // 12.5f is posted as "12.5".
            setPostData("LocationPrecision", Double.toString(location.getAccuracy()));
        }
    }

    @Override
    protected String getAction() {
        return "GetAllFences";
    }

    @Override
    protected GetAllFencesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser instance is created for each parse, so none is shared between requests.
        return new GetAllFencesResponseParser().parse(parser);
    }
}
