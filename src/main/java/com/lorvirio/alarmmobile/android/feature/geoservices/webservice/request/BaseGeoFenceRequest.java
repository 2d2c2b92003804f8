package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseGzippedXmlRequest;

/**
 * Base request for communication with the geo-fencing web services, responsible for setting up request payload
 *
 */
public abstract class BaseGeoFenceRequest<T extends BaseGeoFenceResponse> extends BaseGzippedXmlRequest<T>
{
    /**
     * The no-argument form sets no post data; subclasses using it must supply all fields
     * themselves.
     */
    protected BaseGeoFenceRequest() {}

    /**
     * Builds a new GeoFence request with the given deviceId
     * @param deviceId device identifier for Geo-Fencing requests
     * @param username login name for the account
     * @param password password for the account
     */
    public BaseGeoFenceRequest(String deviceId, String username, String password)
    {
        // Every geo-fence request carries these three fields, so any subclass that calls this
        // constructor is identified by device and account credentials rather than a customer
        // token.
        setPostData("DeviceUid", deviceId);
        setPostData("Haiku", username);
        setPostData("Password", password);
    }

}
